/*
 * Handles an overlay tap: closes the hashtag picker if visible, otherwise calls the overlay
 * handler, so one tap dismisses only one layer.
 */
package com.talvomex.quickadd

import androidx.compose.runtime.MutableState

private class HashtagPickerDismiss(
    private val isHashtagPickerVisible: Boolean,
    private val onPressOverlay: () -> Unit,
    private val isHashtagPickerOpen: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (isHashtagPickerVisible)
            isHashtagPickerOpen.value = false
        else onPressOverlay()
    }
}
