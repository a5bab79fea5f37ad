package com.talvomex.quickadd

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Handles text changes in the task name input field.
 *
 * On each change:
 * 1. Extracts the hashtag query from the input using [extractHashtagQuery]
 *    (updates the hashtag picker visibility and the search query)
 * 2. Updates the task name state holder with the new [TextFieldValue]
 *
 * @param taskName Current task name value and state holder
 * @param isHashtagPickerOpen State holder for hashtag picker visibility
 * @param hashtagQuery State holder for hashtag search query
 */
internal class TaskNameChangeHandler(
    private val taskName: MutableState<TextFieldValue>,
    private val isHashtagPickerOpen: MutableState<Boolean>,
    private val hashtagQuery: MutableState<String>,
) : (TextFieldValue) -> Unit {

    /**
     * The order matters: extractHashtagQuery compares the new value with the previous one, which
     * is still in taskName until the assignment below.
     */
    override fun invoke(newTaskName: TextFieldValue) {
        // This updates picker visibility and the search query through the two callbacks before the
        // name itself changes.
        extractHashtagQuery(
            newTaskName,
            taskName.value,
            { isHashtagPickerOpen.value = it },
            { hashtagQuery.value = it },
        )

        // The name is stored last, so it becomes the "previous" value compared against on the next
        // change.
        taskName.value = newTaskName
    }
}
