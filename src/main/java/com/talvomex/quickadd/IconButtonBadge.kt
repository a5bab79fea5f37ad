/*
 * Draws a purple badge in the icon button's box only when the flag given at construction is true;
 * otherwise nothing is drawn and the button stays plain.
 */
package com.talvomex.quickadd

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Badge
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.talvomex.R

private class IconButtonBadge(
    private val hasBadge: Boolean
) : @Composable (BoxScope) -> Unit {
    @Composable
    override fun invoke(receiver: BoxScope) {
        if (hasBadge)
            Badge(
                containerColor = colorResource(R.color.purple)
            )
    }
}
