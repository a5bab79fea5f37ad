package com.talvomex.widget.piast

import androidx.compose.runtime.MutableState

/**
 * Expanded-change callback for the dropdown box.
 */
class SingleViewMenuToggler(
    private val expandedState: MutableState<Boolean>,
) : (Boolean) -> Unit {
    // Toggles the menu regardless of the requested state.
    override fun invoke(expanded: Boolean) {
        // Flips the current value and ignores the argument, so two calls in one event cancel out.
        expandedState.value = !expandedState.value
    }
}
