package com.talvomex.quickadd

import androidx.fragment.app.FragmentManager
import com.talvomex.quickadd.pickers.responsible.ResponsiblePickerDialog

/**
 * Opens the assignee picker dialog.
 *
 * Shows the [ResponsiblePickerDialog] using the [FragmentManager],
 * allowing the user to select a responsible member (assignee) for the task.
 *
 * @param fragmentManager FragmentManager for showing the dialog
 * @param assigneePickerDialog Pre-configured ResponsiblePickerDialog instance
 */
internal class AssigneePickerOpener(
    private val fragmentManager: FragmentManager?,
    private val assigneePickerDialog: ResponsiblePickerDialog,
) : () -> Unit {

    override fun invoke() {
        // With a null FragmentManager nothing is shown, and the tap is ignored without error.
        fragmentManager?.let {
            // This opens the ResponsiblePickerDialog under its own tag, separate from the project
            // and date pickers.
            assigneePickerDialog.show(it, "ASSIGNEE_PICKER")
        }
    }
}
