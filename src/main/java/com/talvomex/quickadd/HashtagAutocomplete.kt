/*
 * Shows the hashtag autocomplete picker inside an animated visibility block, listing the current
 * suggestions and passing the chosen hashtag plus the task name's current text value to the
 * selection callback.
 */
package com.talvomex.quickadd

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.text.input.TextFieldValue
import com.talvomex.model.Searchable
import com.talvomex.quickadd.pickers.AutocompletePicker

private class HashtagAutocomplete(
    private val columnScope: ColumnScope,
    private val selectHashtag: (Searchable, TextFieldValue) -> Unit,
    private val hashtagValues: State<List<Searchable>>,
    private val taskName: MutableState<TextFieldValue>
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(receiver: AnimatedVisibilityScope) {
        AutocompletePicker(
            columnScope = columnScope,
            values = hashtagValues.value,
            onSelected = remember(selectHashtag) {
                { hashtag: Searchable ->
                    selectHashtag(
                        hashtag,
                        taskName.value
                    )
                }
            }
        )
    }
}
