/*
 * Provides Android helpers for the native side of the app: filtering shared file URIs by an upload
 * size limit, publishing a quick-add launcher shortcut, running code on a MainActivity's UI
 * thread, and gating actions behind a biometric or device-credential prompt. The prompt code keeps
 * one piece of shared state, the time of the last successful unlock, so that calls made within the
 * timeout skip the prompt. The top-level extensions cast React Native bridge collections to typed
 * ones and read intent extras version-aware.
 */
package com.talvomex.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.os.SystemClock
import android.provider.OpenableColumns
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import com.facebook.infer.annotation.Assertions
import com.facebook.react.ReactActivity
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UiThreadUtil
import com.talvomex.MainActivity
import com.talvomex.R
import com.talvomex.plugin.KeychainPlugin
import com.talvomex.quickadd.QuickAddActivity
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.Executors

object NozbeUtils {
  private const val MB = 1024 * 1024

  /**
   * 200 × 1,048,576 = 209,715,200 bytes, which still fits in an Int and is widened when compared
   * with a Long file size.
   */
  private const val MAX_UPLOAD_SIZE = 200 * MB

  /**
   * Holds the elapsedRealtime() of the last successful prompt. Starting at 0 means the first call
   * prompts once the device has been up longer than the timeout.
   */
  private var lastBiometricPromptUnlock: Long = 0L

  /**
   * One thread for the prompts' callbacks, shared by every prompt instead of a new one each time.
   */
  private val biometricPromptExecutor = Executors.newSingleThreadExecutor()

  /**
   * Keeps the input order and drops every URI whose size is over the limit or can't be read, so an
   * empty list gives an empty list.
   */
  fun getFilesBelowSizeLimit(uris: List<Uri>, context: Context): List<Uri> {
    val urisToSend = mutableListOf<Uri>()
    uris.forEach {
      if (isBelowSizeLimit(it, context)) {
        urisToSend.add(it)
      }
    }
    return urisToSend
  }

  /**
   * Replaces the whole set of dynamic shortcuts with this single entry, so repeated calls
   * republish the same shortcut ID. Nothing happens if no ShortcutManager is returned.
   */
  fun createDynamicShortcut(activity: Activity) {
    val shortcutManager = activity.getSystemService(ShortcutManager::class.java)

    val shortLabel = activity.resources.getString(R.string.intl_quickAddTile)

    val shortcut = ShortcutInfo.Builder(activity, QUICK_ADD_SHORTCUT_ID)
      .setShortLabel(shortLabel)
      .setLongLabel(shortLabel)
      .setIcon(Icon.createWithResource(activity, R.mipmap.ic_quick_add))
      .setIntent(
        Intent(
          Intent.ACTION_MAIN,
          Uri.EMPTY,
          activity,
          QuickAddActivity::class.java
        ).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
      )
      .build()

    shortcutManager?.dynamicShortcuts = listOf(shortcut)
  }

  /**
   * With allowFail, a null activity makes this return without running block; without it, a null
   * activity fails the assertion. The block runs on the UI thread with the activity as its
   * receiver.
   */
  fun runSafelyOnUIThread(activity: Activity?, allowFail: Boolean = false, block: MainActivity.() -> Unit) {
    val safeActivity = (if (allowFail) activity as MainActivity? else Assertions.assertNotNull(activity) as MainActivity) ?: return
    safeActivity.runOnUiThread {
      block(safeActivity)
    }
  }

  fun showAuthDialog(
    activity: ReactActivity,
    withTimeOut: Boolean = true,
    onSuccess: (() -> Unit)? = null,
    onFailure: (() -> Unit)? = null
  ) {
    // The prompt is skipped when the last unlock was under BIOMETRIC_PROMPT_TIMEOUT (one minute)
    // ago and withTimeOut is true. In that case neither callback runs.
    if (!withTimeOut || SystemClock.elapsedRealtime() - lastBiometricPromptUnlock > KeychainPlugin.BIOMETRIC_PROMPT_TIMEOUT) {
      // A non-cancelable full-screen dialog is shown behind the system prompt. It is closed on
      // success or on a user cancel.
      val dialog = Dialog(
        activity,
        androidx.appcompat.R.style.Theme_AppCompat_DayNight_NoActionBar
      )
      // By referencing BiometricPrompt.authenticate(), our AuthenticationCallback overrides
      // BiometricPrompt.AuthenticationCallback() and automatically handle prompt events for you.
      val prompt = BiometricPrompt(
        activity as FragmentActivity, biometricPromptExecutor,
        object : BiometricPrompt.AuthenticationCallback() {
          // This runs on biometricPromptExecutor, not on the UI thread. For errors other than a
          // user cancel, onFailure runs on the UI thread once OK is tapped. On a user cancel it
          // runs at once on the executor thread.
          override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            super.onAuthenticationError(errorCode, errString)
            if (errorCode != BiometricPrompt.ERROR_USER_CANCELED) {
              UiThreadUtil.runOnUiThread {
                val alertDialog = AlertDialog.Builder(ContextThemeWrapper(activity, R.style.myDialog))
                  .setMessage(errString)
                  .setPositiveButton("OK") { _, _ ->
                    onFailure?.invoke()
                  }
                  .setCancelable(false)
                  .create()
                alertDialog.show()
              }
            } else {
              dialog.cancel()
              onFailure?.invoke()
            }
          }

          // The unlock time is stored before onSuccess runs, so a timed call made from inside
          // onSuccess already skips the prompt.
          override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            super.onAuthenticationSucceeded(result)
            lastBiometricPromptUnlock = SystemClock.elapsedRealtime()

            dialog.cancel()
            onSuccess?.invoke()
          }
        })

      dialog.setCancelable(false)
      dialog.show()

      // DEVICE_CREDENTIAL allows a PIN, pattern or password fallback, and with it the library
      // accepts no negative button. Without confirmation, a passive biometric succeeds with no
      // extra tap.
      val promptInfo = BiometricPrompt.PromptInfo.Builder()
        .setTitle(activity.resources.getString(R.string.intl_biometricAuthTitle))
        .setConfirmationRequired(false)
        .setAllowedAuthenticators(BIOMETRIC_STRONG or DEVICE_CREDENTIAL)
        .build()

      UiThreadUtil.runOnUiThread {
        prompt.authenticate(promptInfo)
      }
    }
  }

  private fun isBelowSizeLimit(uri: Uri, context: Context): Boolean {
    // use closes the cursor on both branches, including the return from inside the block.
    context.contentResolver.query(uri, null, null, null, null).use { cursor ->
      return if (cursor != null) {
        // Only the first row is read. No row, or a row without a SIZE value, counts as over the
        // limit.
        val hasRow = cursor.moveToFirst()
        val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
        val fileSize = if (!hasRow || sizeIndex < 0 || cursor.isNull(sizeIndex)) null else cursor.getLong(sizeIndex)
        // The limit is inclusive: 209,715,200 bytes passes, and 209,715,201 fails.
        fileSize != null && fileSize <= MAX_UPLOAD_SIZE
      } else false
    }
  }
}

const val QUICK_ADD_SHORTCUT_ID = "QUICK_ADD_SHORTCUT_ID"

/**
 * Only the HashMap type is checked at runtime. A wrong K or V shows up as a ClassCastException
 * where the entries are read.
 */
fun <K, V> ReadableMap.toHashMapTyped(): HashMap<K, V> {
  return this.toHashMap() as HashMap<K, V>
}

fun <T> ReadableArray.toArrayListTyped(): ArrayList<T> {
  return this.toArrayList() as ArrayList<T>
}

/**
 * On Android 13 and later the framework checks the value against clazz. Before that, clazz is
 * ignored and the value is cast without a class check.
 */
fun <T : Serializable> Intent.getSerializable(name: String, clazz: Class<T>): T? {
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
    return getSerializableExtra(name, clazz)
  else
    @Suppress("DEPRECATION") return getSerializableExtra(name) as T?
}

fun <T : Parcelable> Intent.getParcelable(name: String, clazz: Class<T>): T? {
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
    return getParcelableExtra(name, clazz)
  else
    @Suppress("DEPRECATION") return getParcelableExtra(name) as? T?
}

/**
 * This uses the same version split as getSerializable, and clazz is unused before Android 13.
 */
fun <T : Parcelable> Intent.getParcelableArray(name: String, clazz: Class<T>): Array<T>? {
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
    return getParcelableArrayExtra(name, clazz)
  else
    @Suppress("DEPRECATION") return getParcelableArrayExtra(name) as? Array<T>?
}
