/*
 * Shows a themed dialog with a single-line text field and resolves the JavaScript promise with the
 * entered text when OK or Enter is pressed, or with null when the dialog is cancelled or dismissed
 * with back. The text field is built first, so the Enter key listener can refer to the dialog.
 */
package com.talvomex.plugin

import android.text.SpannableStringBuilder
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.talvomex.R

class PromptPlugin(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

  @ReactMethod
  fun prompt(title: String, defaultValue: String, promise: Promise) {
    // The field uses the application context, while the dialog theme wraps currentActivity, which
    // the dialog needs in order to show.
    val input = EditText(reactContext)
    input.setSingleLine()
    input.imeOptions = EditorInfo.IME_ACTION_DONE
    val alertDialog = AlertDialog
      .Builder(ContextThemeWrapper(currentActivity, R.style.myDialog))
      .setTitle(title)
      .setView(input)
      .setPositiveButton(android.R.string.ok) { _, _ ->
        promise.resolve(input.text.toString())
      }
      // Cancel, or back, resolves null, as a dismissed prompt gives no text.
      .setNegativeButton(android.R.string.cancel) { _, _ -> promise.resolve(null) }
      .setOnCancelListener { promise.resolve(null) }
      .create()
    // Catches a hardware or IME Enter key as a submit, in addition to the OK button.
    input.setOnKeyListener(object : View.OnKeyListener {
      override fun onKey(view: View?, keyCode: Int, keyEvent: KeyEvent): Boolean {
        // If the event is a key-down event on the "enter" button
        if (keyEvent.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
          promise.resolve(input.text.toString())
          // dismiss() does not fire the cancel listener, so the promise is not resolved a second
          // time with null.
          alertDialog.dismiss()
          return true
        }
        return false
      }
    })
    // An empty or whitespace-only default leaves the field empty.
    if (!defaultValue.isBlank()) {
      input.text = SpannableStringBuilder(defaultValue)
    }
    alertDialog.show()
    // Focus is requested after show() so the field is active once the dialog is on screen.
    input.requestFocus()
  }

  override fun getName(): String {
    return NAME
  }

  companion object {
    const val NAME = "PromptPlugin"
  }
}
