/*
 * Launches system pickers for files, gallery images or the camera from a host Activity, then turns
 * the returned result into callbacks. The instance methods start activities with request code 1 or
 * 2, and the host must forward its onActivityResult to the companion's onActivityResultFilePicker,
 * which routes by those codes. Each picked content URI becomes a Bundle through FileUtils. A
 * camera capture is written to a temp file kept in the companion's static photoFile between
 * takePhoto and the result, so only one capture can be pending across all instances.
 */
package com.talvomex.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import com.talvomex.R
import java.io.File
import java.io.IOException
import java.text.DateFormat
import java.util.ArrayList
import java.util.Date

class FilePicker(val activity: Activity) {
    companion object {
        private const val REQUEST_TAKE_PHOTO = 1
        /**
         * pickPhoto also uses this code, so photo-picker results take the same URI branch as
         * pickFile.
         */
        private const val REQUEST_PICK_FILE = 2
        /**
         * Set by createImageFile and read in the camera result branch.
         */
        private var photoFile: File? = null

        fun onActivityResultFilePicker(
            activity: Activity?,
            requestCode: Int,
            resultCode: Int,
            data: Intent?,
            doOnFilePickerFail: () -> Unit,
            doOnFilePickerSuccess: (List<Bundle>) -> Unit,
            doOnTakePhotoFail: () -> Unit,
            doOnTakePhotoSuccess: (File) -> Unit
        ) {
            // A cancelled or failed result calls only the matching fail callback; an unknown
            // request code is ignored.
            if (resultCode != Activity.RESULT_OK) {
                when (requestCode) {
                    REQUEST_TAKE_PHOTO -> doOnTakePhotoFail()
                    REQUEST_PICK_FILE -> doOnFilePickerFail()
                }
                return
            }

            if (requestCode == REQUEST_PICK_FILE) {
                val clipData = data?.clipData
                val list = ArrayList<Bundle>()

                // A multi-selection arrives in clipData, so three chosen items produce three
                // Bundles; a single selection only sets data.
                if (clipData != null) {
                    for (i in 0 until clipData.itemCount) {
                        val uri = clipData.getItemAt(i).uri
                        pushFileDataToArrayFromUri(activity, list, uri)
                    }
                } else {
                    // With neither clipData nor data, nothing was returned, so the fail callback
                    // runs instead of success.
                    val uri: Uri = data?.data ?: return doOnFilePickerFail()
                    pushFileDataToArrayFromUri(activity, list, uri)
                }

                // The list can be empty if activity was null, because each item is then skipped.
                doOnFilePickerSuccess(list)
            }

            if (requestCode == REQUEST_TAKE_PHOTO) {
                try {
                    // A missing file or activity counts as a failure and also clears the pending
                    // file.
                    if (photoFile == null || activity == null) {
                        return doOnTakePhotoFail().also {
                            photoFile = null
                        }
                    }

                    doOnTakePhotoSuccess(photoFile!!)

                    photoFile = null
                } catch (ignore: IOException) {
                    ignore.printStackTrace()
                }
            }
        }

        private fun pushFileDataToArrayFromUri(
            activity: Activity?,
            data: MutableList<Bundle>,
            uri: Uri
        ) {
            // Conversion needs a Context, so items are dropped without notice when activity is
            // null.
            activity?.applicationContext?.let {
                val file = FileUtils.uriToAttachmentBundle(uri, it)
                data.add(file)
            }
        }

        fun createImageFile(context: Context?) {
            // Create an image file name
            val timeStamp: String = DateFormat.getDateInstance().format(Date())
            val imageFileName = "JPEG_${timeStamp}_"
            // Null when context is null or storage is unavailable; createTempFile then falls back
            // to the system temp directory.
            val storageDir: File? = context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            photoFile = try {
                File.createTempFile(
                    imageFileName,   /* prefix */
                    ".jpg",   /* suffix */
                    storageDir      /* directory */
                )
            } catch (e: IOException) {
                null
            }
        }
    }

    fun pickFile(multiple: Boolean, mimeType: Array<String>) {
        val intent = Intent().apply {
            type = "*/*"
            // The wildcard type combined with EXTRA_MIME_TYPES narrows choices to the given list.
            putExtra(Intent.EXTRA_MIME_TYPES, mimeType)
            action = Intent.ACTION_GET_CONTENT
            putExtra(
                Intent.EXTRA_ALLOW_MULTIPLE,
                multiple
            )
            // Limits results to URIs that can be opened as streams.
            addCategory(Intent.CATEGORY_OPENABLE)
        }

        ActivityCompat.startActivityForResult(
            activity,
            Intent.createChooser(
                intent,
                activity.getString(R.string.intl_fileUploadChooserTitle)
            ),
            REQUEST_PICK_FILE,
            null
        )
    }

    fun takePhoto() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Without a camera app nothing launches and no callback ever fires.
        takePictureIntent.resolveActivity(activity.packageManager)?.also {
            createImageFile(activity)

            photoFile?.also {
                val photoURI =
                    FileProvider.getUriForFile(
                        activity,
                        "com.talvomex.fileprovider",
                        it
                    )
                // The camera writes the full image to this URI, so the result intent's data is not
                // read.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                ActivityCompat.startActivityForResult(
                    activity,
                    takePictureIntent,
                    REQUEST_TAKE_PHOTO,
                    null
                )
            }
        }
    }

    fun pickPhoto(multiple: Boolean, context: Context) {
        if (ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(context)) {
            val intent = Intent().apply {
                action = MediaStore.ACTION_PICK_IMAGES
                if (multiple) {
                    // Without this extra the system picker allows only one image.
                    putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, MediaStore.getPickImagesMaxLimit())
                }
            }
            ActivityCompat.startActivityForResult(
                activity,
                intent,
                REQUEST_PICK_FILE,
                null
            )
        } else {
            // Older devices fall back to the generic chooser, accepting images and videos.
            pickFile(multiple, arrayOf("image/*", "video/*"))
        }
    }
}
