package com.talvomex.quickadd

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.input.TextFieldValue
import com.talvomex.model.Searchable

/**
 * Handles a keyboard action by selecting a hashtag.
 *
 * When the keyboard action fires, this handler selects the first hashtag
 * of the filtered list for the current task name.
 *
 * @param selectHashtag Callback invoked to select and insert a hashtag
 * @param hashtagValues Filtered list of hashtags to select from
 * @param taskName Current task name value and state holder
 */
internal class HashtagSelectKeyboardAction(
    private val selectHashtag: (Searchable, TextFieldValue) -> Unit,
    private val hashtagValues: State<List<Searchable>>,
    private val taskName: MutableState<TextFieldValue>,
) : (KeyboardActionScope) -> Unit {

    /**
     * first() throws NoSuchElementException on an empty list, so this action must only be attached
     * while the filtered hashtag list has at least one entry.
     */
    override fun invoke(keyboardScope: KeyboardActionScope) {
        // insert the first hashtag from the list
        selectHashtag(
            hashtagValues.value.first(),
            taskName.value,
        )
    }
}
