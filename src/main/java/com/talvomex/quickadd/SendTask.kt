package com.talvomex.quickadd

import android.os.Bundle
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.talvomex.model.Member
import com.talvomex.model.Project

/**
 * Sends the task as the fields hold it. Only when onSendTask accepts it are the name, comment,
 * due date and attachments cleared and the responsible reset to the current user (to none when the
 * current user is not among the project's members); project and
 * priority are kept so several tasks can be added to the same place in a row. When sharing, a sent
 * task closes the overlay instead of showing the snackbar.
 */
internal fun sendTask(
    onSendTask: (String, Project, Member?, Long?, Boolean, String, List<Bundle>?) -> Boolean,
    initialValues: QuickAddDefaults,
    onPressOverlay: () -> Unit,
    taskName: MutableState<TextFieldValue>,
    project: MutableState<Project>,
    responsible: MutableState<Member?>,
    currentDueDate: MutableState<Long?>,
    isPriority: MutableState<Boolean>,
    comment: MutableState<TextFieldValue>,
    attachments: MutableState<List<Bundle>?>,
    membersWithAccess: Array<Member>,
    showSnackbar: MutableState<Boolean>,
) {
    if (!onSendTask(
            taskName.value.text,
            project.value,
            responsible.value,
            currentDueDate.value,
            isPriority.value,
            comment.value.text,
            attachments.value
        )
    ) return

    taskName.value = TextFieldValue("")
    comment.value = TextFieldValue("")
    responsible.value = membersWithAccess.firstOrNull { it.isMe }
    currentDueDate.value = null
    attachments.value = null
    if (initialValues.isSharing) {
        onPressOverlay()
    } else {
        showSnackbar.value = true
    }
}
