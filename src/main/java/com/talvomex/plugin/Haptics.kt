/*
 * Plays short haptic feedback for JavaScript events and picks the vibration API by Android
 * version. One Vibrator is looked up when the module is created. Every public method passes a
 * predefined effect id to createCompatVibration. From Android 10 that effect itself is played, and
 * on older versions every method gives the same 25 ms pulse.
 */
package com.talvomex.plugin

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class Haptics(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  override fun getName() = NAME

  companion object {
    const val NAME = "Haptics"
  }

  /**
   * From Android 12 the default vibrator comes from VibratorManager, and earlier versions use the
   * older vibrator service.
   */
  private val vibrator: Vibrator =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      val vibratorManager =
        reactContext.applicationContext.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
      vibratorManager.defaultVibrator
    } else {
      @Suppress("DEPRECATION")
      reactContext.applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

  /**
   * The effect id is used only from Android 10 on. Android 8 and 9 ignore it and play a 25 ms
   * one-shot at the default amplitude.
   */
  private fun createCompatVibration(vibrationEffectType: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      vibrator.vibrate(VibrationEffect.createPredefined(vibrationEffectType))
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      vibrator.vibrate(
        VibrationEffect.createOneShot(
          25, VibrationEffect.DEFAULT_AMPLITUDE
        )
      )
    } else {
      @Suppress("DEPRECATION")
      vibrator.vibrate(25)
    }
  }

  @ReactMethod
  fun prepare() {
    // It is no-op at this moment on Android
  }

  /**
   * success and impact both map to EFFECT_CLICK, so they feel the same.
   */
  @ReactMethod
  fun success() = createCompatVibration(VibrationEffect.EFFECT_CLICK)

  @ReactMethod
  fun error() = createCompatVibration(VibrationEffect.EFFECT_HEAVY_CLICK)

  @ReactMethod
  fun warning() = createCompatVibration(VibrationEffect.EFFECT_DOUBLE_CLICK)

  @ReactMethod
  fun impact() = createCompatVibration(VibrationEffect.EFFECT_CLICK)

  @ReactMethod
  fun selection() = createCompatVibration(VibrationEffect.EFFECT_TICK)
}
