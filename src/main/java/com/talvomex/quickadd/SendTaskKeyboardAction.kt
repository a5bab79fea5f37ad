package com.talvomex.quickadd

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import android.os.Bundle
import com.talvomex.model.Member
import com.talvomex.model.Project

/**
 * Handles a keyboard action by sending the task.
 *
 * When the keyboard action fires, the task is sent via [sendTask].
 *
 * @param onSendTask Callback invoked with all task field values to create the task
 * @param initialValues Pre-fill values for the Quick Add form
 * @param onPressOverlay Callback for the Quick Add overlay
 * @param taskName Current task name value and state holder
 * @param project Current project value and state holder
 * @param responsible Current assignee value and state holder
 * @param currentDueDate Current due date value and state holder
 * @param isPriority Current is-priority value and state holder
 * @param comment Current comment value and state holder
 * @param attachments Current attachments list and state holder
 * @param membersWithAccess Array of members who have access to the project
 * @param showSnackbar State holder for the snackbar visibility
 */
internal class SendTaskKeyboardAction(
    private val onSendTask: (String, Project, Member?, Long?, Boolean, String, List<Bundle>?) -> Boolean,
    private val initialValues: QuickAddDefaults,
    private val onPressOverlay: () -> Unit,
    private val taskName: MutableState<TextFieldValue>,
    private val project: MutableState<Project>,
    private val responsible: MutableState<Member?>,
    private val currentDueDate: MutableState<Long?>,
    private val isPriority: MutableState<Boolean>,
    private val comment: MutableState<TextFieldValue>,
    private val attachments: MutableState<List<Bundle>?>,
    private val membersWithAccess: Array<Member>,
    private val showSnackbar: MutableState<Boolean>,
) : (KeyboardActionScope) -> Unit {

    /**
     * This takes the same path as Enter in QuickAddKeyHandler when the picker is hidden, so the
     * IME action button and the hardware Enter key create tasks the same way.
     */
    override fun invoke(keyboardScope: KeyboardActionScope) {
        // Every state holder is passed along rather than its value, so sendTask reads the latest
        // field contents when the action fires and can write to the holders.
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
}
