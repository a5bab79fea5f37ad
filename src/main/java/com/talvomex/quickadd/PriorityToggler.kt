package com.talvomex.quickadd

import androidx.compose.runtime.MutableState

/**
 * Toggles the task's priority state.
 *
 * Each invocation flips the [isPriority] boolean state.
 *
 * @param isPriority State holder for the task priority
 */
internal class PriorityToggler(
    private val isPriority: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        // This reads the current value and writes back its negation, so each call reverses the
        // previous one.
        isPriority.value = !isPriority.value
    }
}
