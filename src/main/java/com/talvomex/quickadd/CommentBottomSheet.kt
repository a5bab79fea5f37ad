/*
 * Renders the content of a bottom sheet for writing a quick-add comment: a transparent text field
 * over a row with an optional attachment-count chip and a close button. The caller owns the sheet
 * state, the text value and the focus requester, so this function keeps no state of its own and
 * reports each edit through onCommentChange. The sheet's visibility drives focus: when the sheet
 * shows, the text field is focused. Closing goes through a coroutine because hiding the sheet is a
 * suspending, animated call. Two previews render the same sheet with no attachments and with five.
 */
package com.talvomex.quickadd

import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.talvomex.R
import kotlinx.coroutines.launch

@Composable
fun CommentBottomSheet(
    modalBottomSheetState: SheetState,
    comment: TextFieldValue,
    onCommentChange: (value: TextFieldValue) -> Unit,
    attachments: List<Bundle>?,
    commentFocusRequester: FocusRequester
) {
    // The scope is tied to this composition and is needed because onClick is not a suspend
    // context, while SheetState.hide() suspends until the animation ends.
    val coroutineScope = rememberCoroutineScope()

    // Keyed on visibility, so the effect restarts on every show or hide. Focus is requested only
    // on the change to visible, which brings up the keyboard as the sheet opens. A change to
    // hidden does nothing. The requester must already be attached to the text field below, which
    // happens during the same composition.
    LaunchedEffect(modalBottomSheetState.isVisible) {
        if (modalBottomSheetState.isVisible) {
            commentFocusRequester.requestFocus()
        }
    }

    // imePadding lifts the column above the keyboard so the close row stays reachable while
    // typing. navigationBarsPadding keeps it clear of the system navigation bar.
    Column(
        modifier = Modifier
            .imePadding()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The field takes half of the height the sheet offers. Transparent container colors let
        // the sheet's own background show through in both focus states.
        TextField(
            value = comment,
            onValueChange = onCommentChange,
            modifier = Modifier
                .focusRequester(commentFocusRequester)
                .fillMaxWidth()
                .fillMaxHeight(0.5f),
            colors = TextFieldDefaults.colors().copy(
                focusedContainerColor = Color.Transparent,
                unfocusedContainerColor = Color.Transparent
            ),
            placeholder = {
                Text(stringResource(R.string.intl_quickAddCommentHint))
            }
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null list and an empty list both hide the chip. Only the list size is used, never
            // the Bundle contents.
            if (attachments != null && attachments.isNotEmpty()) {
                val context = LocalContext.current

                // The size is passed twice: first to choose the plural form, then as the format
                // argument. For example, five attachments select the resource's form for 5 and
                // insert 5 into it. RoundedCornerShape(100) is a percentage, which gives a pill
                // shape. The text is kept to one ellipsized line so a long label cannot push the
                // close button out of the row.
                Text(
                    text = context.resources.getQuantityString(
                        R.plurals.intl_quickAdd_attachmentsChip,
                        attachments.size,
                        attachments.size
                    ),
                    modifier = Modifier
                        .background(
                            color = MaterialTheme.colorScheme.secondaryContainer,
                            shape = RoundedCornerShape(100)
                        )
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
            }

            TextButton(
                onClick = {
                    coroutineScope.launch {
                        // This only animates the sheet down. The resulting visibility change
                        // re-runs the effect above without requesting focus. Removing the sheet
                        // afterwards is left to the caller.
                        modalBottomSheetState.hide()
                    }
                }
            ) {
                Text(stringResource(R.string.intl_modal_close))
            }
        }
    }
}

@Preview
@Composable
fun CommentPreview() {
    // Passing null attachments shows the layout without the chip, with long text filling the
    // half-height field.
    CommentBottomSheet(
        modalBottomSheetState = rememberModalBottomSheetState(),
        comment = TextFieldValue(
            "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod " +
                    "tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam," +
                    " quis nostrud exercitation ullamco laboris nisi ut aliquip ex ea commodo " +
                    "consequat. Duis aute irure dolor in reprehenderit in voluptate velit esse " +
                    "cillum dolore eu fugiat nulla pariatur. Excepteur sint occaecat cupidatat non " +
                    "proident, sunt in culpa qui officia deserunt mollit anim id est laborum."
        ),
        onCommentChange = {},
        attachments = null,
        commentFocusRequester = FocusRequester()
    )
}

@Preview
@Composable
fun CommentAttachmentsPreview() {
    // Five empty Bundles are enough to show the chip with a count of 5, since only the list size
    // is read.
    CommentBottomSheet(
        modalBottomSheetState = rememberModalBottomSheetState(),
        comment = TextFieldValue(
            "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod " +
                    "tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam," +
                    " quis nostrud exercitation ullamco laboris nisi ut aliquip ex ea commodo " +
                    "consequat. Duis aute irure dolor in reprehenderit in voluptate velit esse " +
                    "cillum dolore eu fugiat nulla pariatur. Excepteur sint occaecat cupidatat non " +
                    "proident, sunt in culpa qui officia deserunt mollit anim id est laborum."
        ),
        onCommentChange = {},
        attachments = listOf(Bundle(), Bundle(), Bundle(), Bundle(), Bundle()),
        commentFocusRequester = FocusRequester()
    )
}
