/*
 * Lets JavaScript restyle the Android status bar: update picks the icon theme from barStyle and
 * sets the bar colour on the UI thread, via helpers that pass a boolean to
 * UIHelpers.setStatusBarTheme.
 */
package com.talvomex.plugin

import android.app.Activity
import android.graphics.Color
import androidx.core.graphics.ColorUtils
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.talvomex.R
import com.talvomex.utils.UIHelpers

@Suppress("unused", "UNUSED_PARAMETER")
class StatusBarPlugin(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

  @ReactMethod
  fun update(reactTag: Int, barStyle: String, isHidden: Boolean, animation: String, isTransparent: Boolean) {
    // With no current activity the call does nothing.
    val activity = reactContext.currentActivity ?: return
    activity.runOnUiThread {
      // Any other barStyle leaves the theme as it is; "dark-content" passes true, "light-content"
      // false.
      when (barStyle) {
        "light-content" -> clearLightStatusBar(activity)
        "dark-content" -> setLightStatusBar(activity)
      }
      // Alpha 51 of 255 makes the non-transparent case textPrimary at about 20% opacity.
      activity.window?.statusBarColor =
        if (isTransparent) Color.TRANSPARENT
        else
          ColorUtils.setAlphaComponent(
            reactContext.getColor(R.color.textPrimary),
            51,
          )
    }
  }

  private fun setLightStatusBar(activity: Activity) {
    UIHelpers.setStatusBarTheme(true, activity)
  }

  private fun clearLightStatusBar(activity: Activity) {
    UIHelpers.setStatusBarTheme(false, activity)
  }

  companion object {
    const val NAME = "StatusBarPlugin"
  }

  override fun getName() = NAME
}
