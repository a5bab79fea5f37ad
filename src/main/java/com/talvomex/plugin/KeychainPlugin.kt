/*
 * Keeps the API tokens and the biometric-prompt flag in encrypted shared preferences and exposes
 * them to JavaScript. One preferences instance is opened when the module is built, and every
 * getter, setter and clear goes through it. Writes use apply(), which updates the in-memory values
 * at once and saves them to disk in the background.
 */
package com.talvomex.plugin

import android.content.Context
import android.content.SharedPreferences
import androidx.biometric.BiometricManager
import androidx.security.crypto.EncryptedSharedPreferences
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.talvomex.MainActivity
import com.talvomex.utils.NozbeUtils

class KeychainPlugin(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  companion object {
    const val NAME = "KeychainPlugin"
    const val SHARED_PREFS_FILENAME = "Nozbe"
    private const val SHARED_PREFS_KEY_ALIAS = "nozbekey"
    const val BIOMETRIC_PROMPT = "BIOMETRIC_PROMPT"
    const val BIOMETRIC_PROMPT_TIMEOUT = 60000
    private const val NOZBE3_API_KEY = "NOZBE3_API_KEY"
    const val API_KEY = "API_KEY"

    /**
     * Key names are encrypted with AES-256-SIV, which is deterministic, so the same name always
     * finds the same entry. Values are encrypted with AES-256-GCM, and the second argument names
     * the master key alias.
     */
    fun createEncryptedSharedPreferences(context: Context): SharedPreferences {
      return EncryptedSharedPreferences.create(
        SHARED_PREFS_FILENAME,
        SHARED_PREFS_KEY_ALIAS,
        context,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
      )
    }
  }

  private val sharedPreferences = createEncryptedSharedPreferences(reactContext)

  override fun getName() = NAME

  override fun getConstants(): Map<String?, Any> = mapOf()


  //
  // JS interface
  //
  @ReactMethod
  fun toggleBiometricAuth() {
    // The flag flips only after the auth dialog reports success. Because it defaults to false, the
    // first successful toggle turns it on.
    NozbeUtils.showAuthDialog(
      reactContext.currentActivity as MainActivity, false,
      onSuccess = {
        val prev = sharedPreferences.getBoolean(BIOMETRIC_PROMPT, false)
        sharedPreferences.edit().putBoolean(BIOMETRIC_PROMPT, !prev).apply()
      },
    )


  }

  @ReactMethod
  fun hasBiometricAuth(promise: Promise) {
    val biometricManager = BiometricManager.from(reactContext)
    // Resolves true only when strong biometrics are available and enrolled, and any other
    // canAuthenticate status gives false.
    promise.resolve(
      biometricManager.canAuthenticate(
        BiometricManager.Authenticators.BIOMETRIC_STRONG
      ) == BiometricManager.BIOMETRIC_SUCCESS
    )
  }

  @ReactMethod
  fun isBiometricAuthActive(promise: Promise) {
    return promise.resolve(sharedPreferences.getBoolean(BIOMETRIC_PROMPT, false))
  }

  @ReactMethod
  fun getAPIToken(promise: Promise) {
    // Resolves null when no token has been stored.
    promise.resolve(sharedPreferences.getString(API_KEY, null))
  }

  @ReactMethod
  fun setAPIToken(token: String) {
    sharedPreferences.edit().putString(API_KEY, token).apply()
  }

  @ReactMethod
  fun getNozbe3Token(promise: Promise) {
    promise.resolve(sharedPreferences.getString(NOZBE3_API_KEY, null))
  }

  @ReactMethod
  fun setNozbe3Token(token: String?) {
    // A null token removes the entry instead of storing a value, so getNozbe3Token then resolves
    // null.
    if (token != null) {
      sharedPreferences.edit().putString(NOZBE3_API_KEY, token).apply()
    } else {
      sharedPreferences.edit().remove(NOZBE3_API_KEY).apply()
    }
  }

  @ReactMethod
  fun clear() {
    // Cleared through this instance, so no value it still holds in memory is written back.
    sharedPreferences.edit().clear().apply()
  }
}
