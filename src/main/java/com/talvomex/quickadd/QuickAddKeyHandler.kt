package com.talvomex.quickadd

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.input.TextFieldValue
import com.talvomex.model.Member
import com.talvomex.model.Project
import com.talvomex.model.Searchable
import android.os.Bundle

/**
 * Handles the Enter key in the task name field.
 *
 * On a `KeyDown` event matching [Key.Enter], the first hashtag from the list is selected
 * when the hashtag picker is visible; otherwise the task is sent via [sendTask].
 * A `KeyUp` event matching [Key.Enter] is consumed as well.
 *
 * @param isHashtagPickerVisible Whether the hashtag picker is currently shown
 * @param selectHashtag Callback invoked to select a hashtag from the picker
 * @param hashtagValues Filtered list of hashtags to select from
 * @param taskName Current task name value and state holder
 * @param onSendTask Callback invoked with all task field values to create the task
 * @param initialValues Pre-fill values for the Quick Add form
 * @param onPressOverlay Callback for the Quick Add overlay
 * @param project Current project value and state holder
 * @param responsible Current assignee value and state holder
 * @param currentDueDate Current due date value and state holder
 * @param isPriority Current is-priority value and state holder
 * @param comment Current comment value and state holder
 * @param attachments Current attachments list and state holder
 * @param membersWithAccess Array of members who have access to the project
 * @param showSnackbar State holder for the snackbar visibility
 */
internal class QuickAddKeyHandler(
    private val isHashtagPickerVisible: Boolean,
    private val selectHashtag: (Searchable, TextFieldValue) -> Unit,
    private val hashtagValues: State<List<Searchable>>,
    private val taskName: MutableState<TextFieldValue>,
    private val onSendTask: (String, Project, Member?, Long?, Boolean, String, List<Bundle>?) -> Boolean,
    private val initialValues: QuickAddDefaults,
    private val onPressOverlay: () -> Unit,
    private val project: MutableState<Project>,
    private val responsible: MutableState<Member?>,
    private val currentDueDate: MutableState<Long?>,
    private val isPriority: MutableState<Boolean>,
    private val comment: MutableState<TextFieldValue>,
    private val attachments: MutableState<List<Bundle>?>,
    private val membersWithAccess: Array<Member>,
    private val showSnackbar: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {

    /**
     * Returning true marks the event consumed, so the text field never sees Enter and no newline
     * is inserted; any other key returns false and reaches the field as usual.
     */
    override fun invoke(event: KeyEvent): Boolean = when {
        event.key == Key.Enter && event.type == KeyEventType.KeyDown -> {
            // The visibility flag is captured when the handler is built, so a new handler must be
            // created whenever the picker opens or closes, or Enter will act on stale state.
            if (isHashtagPickerVisible) {
                // a user pressed Enter while the hashtag picker is shown;
                // insert the first hashtag from the list
                selectHashtag(
                    hashtagValues.value.first(),
                    taskName.value,
                )
            } else {
                // Enter sends the task only while the picker is hidden; while it is shown, Enter
                // always picks a hashtag instead.
                sendTask(
                    onSendTask = onSendTask,
                    initialValues = initialValues,
                    onPressOverlay = onPressOverlay,
                    taskName = taskName,
                    project = project,
                    responsible = responsible,
                    currentDueDate = currentDueDate,
                    isPriority = isPriority,
                    comment = comment,
                    attachments = attachments,
                    membersWithAccess = membersWithAccess,
                    showSnackbar = showSnackbar,
                )
            }

            // KeyDown with Enter is consumed in both branches, even when selecting a hashtag.
            true
        }
        // The matching KeyUp is consumed too, so the field receives no lone Enter release after
        // the KeyDown was handled.
        event.key == Key.Enter && event.type == KeyEventType.KeyUp -> true
        else -> false
    }
}
