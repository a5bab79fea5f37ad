package com.talvomex.quickadd

import androidx.fragment.app.FragmentManager
import com.talvomex.quickadd.pickers.project.ProjectPickerDialog

/**
 * Opens the project picker dialog.
 *
 * Shows the [ProjectPickerDialog] using the [FragmentManager],
 * allowing the user to select a project for the new task.
 *
 * @param fragmentManager FragmentManager for showing the dialog
 * @param projectPickerDialog Pre-configured ProjectPickerDialog instance
 */
internal class ProjectPickerOpener(
    private val fragmentManager: FragmentManager?,
    private val projectPickerDialog: ProjectPickerDialog,
) : () -> Unit {

    override fun invoke() {
        // With a null FragmentManager the call silently does nothing, and no picker appears.
        fragmentManager?.let {
            // The tag identifies this dialog in the FragmentManager, which can look it up by the
            // same tag later.
            projectPickerDialog.show(it, "PROJECT_PICKER")
        }
    }
}
