/*
 * Cleanup for a disposable effect: when the effect leaves composition or restarts, it detaches the
 * confirm-button listener from the date picker so stale handlers stop firing.
 */
package com.talvomex.quickadd

import androidx.compose.runtime.DisposableEffectResult
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener

private class DatePickerListenerDisposable
internal constructor(
    private val datePicker: MaterialDatePicker<Long>,
    private val listener: MaterialPickerOnPositiveButtonClickListener<Long>
) : DisposableEffectResult {
    override fun dispose() {
        datePicker.removeOnPositiveButtonClickListener(listener)
    }
}
