/*
 * Draws the given icon resource at 24 sp in the onBackground3 colour from resources as an icon
 * button's content; the box scope goes unused.
 */
package com.talvomex.quickadd

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.sp
import com.talvomex.R
import com.talvomex.components.NozbeIcon

private class IconButtonIcon(
    private val iconId: Int
) : @Composable (BoxScope) -> Unit {
    @Composable
    override fun invoke(receiver: BoxScope) {
        NozbeIcon(iconId = iconId, size = 24.sp, color = colorResource(R.color.onBackground3))
    }
}
