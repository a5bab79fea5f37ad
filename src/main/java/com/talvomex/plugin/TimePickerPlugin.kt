/*
 * Shows a Material time picker from JavaScript and resolves the caller's promise with the user's
 * choice. open builds the picker in the device's 12- or 24-hour format, optionally preset to a
 * time, and each button or cancel listener resolves through createResult.
 */
package com.talvomex.plugin

import android.text.format.DateFormat
import androidx.fragment.app.FragmentActivity
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat.CLOCK_12H
import com.google.android.material.timepicker.TimeFormat.CLOCK_24H

@Suppress("unused", "UNUSED_PARAMETER")
class TimePickerPlugin(val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  /**
   * A null hour or minute leaves that key out, so a dismissal result holds only the action.
   */
  private fun createResult(action: String, hour: Int? = null, minute: Int? = null): WritableMap =
    Arguments.createMap().apply {
      putString("action", action)
      hour?.let { putInt("hour", it) }
      minute?.let { putInt("minute", it) }
    }

  @ReactMethod
  fun open(options: ReadableMap, promise: Promise) {
    // The picker is shown as a fragment, so it needs a FragmentActivity.
    val activity = reactContext.currentActivity as FragmentActivity? ?: return
    val is24h = if (DateFormat.is24HourFormat(reactContext)) CLOCK_24H else CLOCK_12H
    val builder = MaterialTimePicker.Builder().setTimeFormat(is24h)

    // Without hasTime the picker opens at the builder's default; with it, options must hold both
    // hour and minute.
    if (options.getBoolean("hasTime")) {
      val hour = options.getInt("hour")
      builder.setHour(hour)

      val minute = options.getInt("minute")
      builder.setMinute(minute)
    }

    val picker = builder.build()

    picker.addOnPositiveButtonClickListener {
      promise.resolve(createResult(ACTION_TIME_SET, picker.hour, picker.minute))
    }

    picker.addOnNegativeButtonClickListener {
      promise.resolve(createResult(ACTION_DISMISSED))
    }

    // Cancelling, such as by back press, resolves the same way as the negative button.
    picker.addOnCancelListener {
      promise.resolve(createResult(ACTION_DISMISSED))
    }

    picker.show(
      activity.supportFragmentManager,
      NAME,
    )
  }

  companion object {
    const val NAME = "TimePickerPlugin"
  }

  override fun getName() = NAME
}
