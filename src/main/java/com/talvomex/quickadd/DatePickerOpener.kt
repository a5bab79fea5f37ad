package com.talvomex.quickadd

import androidx.fragment.app.FragmentManager
import com.google.android.material.datepicker.MaterialDatePicker

/**
 * Opens the material date picker dialog for selecting a task due date.
 *
 * Shows the Material Design date picker using the [FragmentManager],
 * allowing the user to select a due date for the task.
 *
 * @param fragmentManager FragmentManager for showing the date picker
 * @param datePicker Pre-configured MaterialDatePicker instance
 */
internal class DatePickerOpener(
    private val fragmentManager: FragmentManager?,
    private val datePicker: MaterialDatePicker<Long>,
) : () -> Unit {

    override fun invoke() {
        // With a null FragmentManager the tap does nothing and the due date stays unchanged.
        fragmentManager?.let {
            // The same MaterialDatePicker instance is reused on each call, shown under its own
            // tag.
            datePicker.show(it, "DATE_PICKER")
        }
    }
}
