/*
 * Bridges a native file, photo-library and camera picker to JavaScript through promises. pickFile
 * stores the caller's promise, registers the module for activity results and starts the chosen
 * picker. The result later arrives in onActivityResult, which hands it to
 * FilePicker.onActivityResultFilePicker along with four callbacks. Each callback settles the
 * stored promise and clears it, so at most one pick waits for a result at a time. Results reach
 * JavaScript as an array of maps, while canOpenPhotoLibrary and openFile work on their own.
 */
package com.talvomex.plugin

import android.app.Activity
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.talvomex.R
import com.talvomex.utils.FilePicker
import com.talvomex.utils.FileUtils

class FilePickerPlugin(val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext), ActivityEventListener {
  /**
   * The promise of the pick in progress, which is null when no pick is waiting for a result.
   */
  private var pickPromise: Promise? = null

  override fun getName() = NAME

  companion object {
    const val NAME = "FilePickerPlugin"
  }

  // Event handlers
  override fun onNewIntent(intent: Intent?) {
    // not being used
  }

  /**
   * Cancellation and errors reject with the same code and message, and every callback throws when
   * a result arrives with no pick pending.
   */
  override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    FilePicker.onActivityResultFilePicker(activity, requestCode, resultCode, data,
      { // onCancelled
        if (pickPromise !== null) {
          pickPromise?.reject("FilePickerPlugin.image-picker.no-image", "Did not get an image from the image picker")
          pickPromise = null
        } else {
          throw NullPointerException("Pick attachment promise is null but it shouldn't be")
        }
      },
      { // onAttachmentsReceived
        if (pickPromise !== null) {
          // Each received Bundle becomes one map in the array, in the order it was given.
          val attachments = Arguments.createArray()
          it.forEach { item ->
            attachments.pushMap(Arguments.fromBundle(item))
          }
          pickPromise?.resolve(attachments)
          pickPromise = null
        } else {
          throw NullPointerException("Pick attachment promise is null but it shouldn't be")
        }
      },
      { // onError
        if (pickPromise !== null) {
          pickPromise?.reject("FilePickerPlugin.image-picker.no-image", "Did not get an image from the image picker")
          pickPromise = null
        } else {
          throw NullPointerException("Pick attachment promise is null but it shouldn't be")
        }
      },
      { // onAttachmentCaptured
        if (pickPromise !== null) {
          val path = it.path
          val filenamePlaceholder = reactApplicationContext.getString(R.string.intl_fileUploadImagePlaceholder)
          // Takes the text after the last slash, so "/cache/photo.jpg" gives "photo.jpg". A path
          // with no slash gives the localized placeholder instead.
          val filename = path.substringAfterLast("/", filenamePlaceholder)

          pickPromise?.let { promise ->
            promise.resolve(Arguments.createArray().apply {
              this.pushMap(Arguments.createMap().apply {
                putString("uri", "file://${path}")
                putString("type", "image/jpeg")
                // The length is narrowed with toInt(), which keeps only the low 32 bits for files
                // of 2 GiB or more.
                putInt("size", it.length().toInt())
                putString("name", filename)
              })
            })
          }
          pickPromise = null
        } else {
          throw NullPointerException("Pick attachment promise is null but it shouldn't be")
        }
      }
    )
  }

  // Public module functions
  @ReactMethod
  fun pickFile(type: String, multiple: Boolean, mimeType: String, promise: Promise) {
    // Only one pick can be pending; a second call takes its place, and the earlier promise is
    // rejected.
    this.pickPromise?.reject("FilePickerPlugin.pick", "Another pick was started")
    // The promise is stored before the activity check so the callbacks can find it once the picker
    // returns.
    this.pickPromise = promise
    // With no current activity nothing is launched and the promise is rejected.
    reactApplicationContext.currentActivity?.let {
      val filePicker = FilePicker(it)
      reactContext.addActivityEventListener(this)

      // Only these three types start a picker. Any other type rejects the promise at once.
      when (type) {
        "files" -> filePicker.pickFile(multiple, arrayOf(mimeType))
        "photoLibrary" -> filePicker.pickPhoto(multiple, reactContext)
        "camera" -> filePicker.takePhoto()
        else -> promise.reject(
          "FilePickerPlugin.pick.type",
          "Unexpected file picker type: $type"
        )
      }
    } ?: run {
      // The promise is cleared first so a later pickFile does not reject it a second time.
      pickPromise = null
      promise.reject("FilePickerPlugin.pick", "No activity to pick from")
    }
  }

  /**
   * Runs synchronously when called from JavaScript and returns the Boolean directly instead of
   * through a promise.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  fun canOpenPhotoLibrary(): Boolean =
    ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(reactContext)

  @ReactMethod
  fun openFile(url: String, promise: Promise) {
    FileUtils.openFileFromUrl(url, reactApplicationContext)
    // Resolves with true as soon as openFileFromUrl returns.
    promise.resolve(true)
  }
}
