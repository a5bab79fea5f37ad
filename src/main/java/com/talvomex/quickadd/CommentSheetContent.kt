/*
 * Fills a column with the comment bottom sheet, reading the current comment and attachments from
 * shared state and writing each edit back into the comment state, so the owner sees changes on the
 * next recomposition.
 */
package com.talvomex.quickadd

import android.os.Bundle
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.TextFieldValue

private class CommentSheetContent(
    private val commentModalSheetState: SheetState,
    private val commentFocusRequester: FocusRequester,
    private val comment: MutableState<TextFieldValue>,
    private val attachments: MutableState<List<Bundle>?>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(receiver: ColumnScope) {
        CommentBottomSheet(
            modalBottomSheetState = commentModalSheetState,
            comment = comment.value,
            onCommentChange = remember { { newComment: TextFieldValue -> comment.value = newComment } },
            attachments = attachments.value,
            commentFocusRequester = commentFocusRequester
        )
    }
}
