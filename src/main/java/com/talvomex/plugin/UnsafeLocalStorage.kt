/*
 * Exposes a string key-value store to JavaScript, kept in a private SharedPreferences file, with
 * promise-based get, set and remove plus one blocking get.
 */
package com.talvomex.plugin

import android.content.Context
import android.content.SharedPreferences
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

// Dev local storage backed by SharedPreferences
@Suppress("unused")
class UnsafeLocalStorage(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {
  /**
   * Opened on first use, not when the module is constructed.
   */
  private val sharedPreferences: SharedPreferences by lazy {
    reactContext.getSharedPreferences("devAsyncStorage", Context.MODE_PRIVATE)
  }

  @ReactMethod
  fun getItem(key: String, promise: Promise) {
    promise.resolve(sharedPreferences.getString(key, null))
  }

  /**
   * Runs synchronously on the JS thread and returns the value directly, or null for a missing key.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  fun getItemSynchronously(key: String) = sharedPreferences.getString(key, null)

  @ReactMethod
  fun setItem(key: String, value: String?, promise: Promise) {
    // apply writes in the background, so the promise resolves before the write lands; a null value
    // removes the key.
    sharedPreferences.edit().putString(key, value).apply()
    promise.resolve(true)
  }

  @ReactMethod
  fun removeItem(key: String, promise: Promise) {
    sharedPreferences.edit().remove(key).apply()
    promise.resolve(true)
  }

  companion object {
    const val NAME = "UnsafeLocalStorage"
  }

  override fun getName() = NAME
}
