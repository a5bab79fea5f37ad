/*
 * Moves files between Android storage and the React Native side. Incoming content URIs are copied
 * into the cache directory and described in a Bundle with size, file URI, MIME type and display
 * name. Outgoing file paths become FileProvider URIs and are handed to a viewer app, with the
 * system downloads screen as the fallback. Download targets are looked up in a downloads directory
 * so that an existing copy of equal size can be reused. Other methods prune that directory by age,
 * or wipe it together with the cache.
 */
package com.talvomex.utils

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Environment.DIRECTORY_DOWNLOADS
import android.provider.OpenableColumns
import androidx.core.content.FileProvider
import com.facebook.react.bridge.ReactApplicationContext
import com.talvomex.R
import io.sentry.Sentry
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URLDecoder
import java.util.Calendar
import java.util.Date

object FileUtils {
    /**
     * The size is the byte length of the cached copy, so it is 0 when the source stream could not
     * be opened; type stays null when the resolver knows no MIME type.
     */
    fun uriToAttachmentBundle(uri: Uri, context: Context): Bundle {
        val file = copyFileToTempFile(uri, context)
        val mime = context.contentResolver.getType(uri)
        val name = getFileName(uri, context) ?: context.getString(R.string.intl_fileUploadFilePlaceholder)
        return Bundle().apply {
            putInt("size", file.length().toInt())
            putString("uri", "file://${file.absolutePath}")
            putString("type", mime)
            putString("name", name)
        }
    }

    private fun copyFileToTempFile(uri: Uri, context: Context): File {
        // If openInputStream returns null the block is skipped, and the empty temp file is still
        // returned.
        val tempFile = File.createTempFile("nozbe", null, context.cacheDir)
        context.contentResolver.openInputStream(uri)?.use {
            copyStreamToFile(it, tempFile)
            tempFile.deleteOnExit()
        }
        return tempFile
    }

    private fun copyStreamToFile(inputStream: InputStream, outputFile: File) {
        inputStream.use { input ->
            FileOutputStream(outputFile).use { output ->
                val buffer = ByteArray(4 * 1024)
                var read: Int
                // read returns -1 only at end of stream, so a 0-byte read keeps the loop going
                // rather than ending it.
                while (input.read(buffer).also { read = it } >= 0) {
                    output.write(buffer, 0, read)
                }
                output.flush()
            }
        }
    }

    fun openFileFromUrl(url: String, context: ReactApplicationContext) {
        val uriAndMime = getURIAndMimeFromUrl(url, context)
        askSystemToOpenFile(uriAndMime, context)
    }

    private fun getURIAndMimeFromUrl(
        url: String,
        context: ReactApplicationContext
    ): Pair<Uri, String> {
        val strippedUrl = url.removePrefix("file://")
        var file = File(strippedUrl)
        // A path such as "my%20file.pdf" is not found as written, so it is retried URL-decoded as
        // "my file.pdf"; decoding errors are sent to Sentry and rethrown to the caller.
        if (!file.exists()) {
            try {
                file = File(URLDecoder.decode(strippedUrl, "utf-8"))
            } catch (e: Exception) {
                Sentry.captureException(e)
                throw e
            }
        }
        // The authority must match a FileProvider declared by the app, and the file must lie under
        // that provider's configured paths, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(context, "com.talvomex.fileprovider", file)
        // When the resolver gives no type for the URI, application/zip is used.
        val mimeType = context.contentResolver.getType(uri) ?: "application/zip"
        return uri to mimeType
    }

    private fun askSystemToOpenFile(
        uriMime: Pair<Uri, String>,
        context: ReactApplicationContext
    ) {
        val (uri, mimetype) = uriMime
        val intent = Intent()
        try {
            intent.apply {
                action = Intent.ACTION_VIEW
                setDataAndType(uri, mimetype)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            // With no current activity nothing is started; only a missing handler app leads to the
            // downloads screen.
            context.currentActivity?.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            openDownloadsFolder(context)
        }
    }

    private fun openDownloadsFolder(context: ReactApplicationContext) {
        val intent = Intent(DownloadManager.ACTION_VIEW_DOWNLOADS)
        // NEW_TASK is needed because the intent is started from the application context, not from
        // an activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun createNozbeDownloadFile(name: String, size: Int, context: Context): File {
        // Below Android 10 the app-specific external downloads directory is used; from Android 10
        // on, the public Downloads directory is used.
        val directory =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                context.getExternalFilesDir(DIRECTORY_DOWNLOADS)
            } else {
                Environment.getExternalStoragePublicDirectory(DIRECTORY_DOWNLOADS)
            }
        directory?.let {
            // Matches the file itself or numbered copies such as "name-1.ext"
            val matchingFiles = directory.listFiles { _, fileName ->
                val fileExt = name.substringAfterLast(".")
                val nameWithoutExtension = name.substringBeforeLast(".")
                // For name "report.pdf" this accepts "report.pdf", "report-1.pdf" and
                // "report-12.pdf" but not "report (1).pdf"; escaping keeps dots or brackets in the
                // name literal.
                fileName == name || Regex("(${Regex.escape(nameWithoutExtension)})(?:-(\\d+))?(\\.${Regex.escape(fileExt)})").matches(fileName)
            }
            matchingFiles?.forEach {
                // The first match whose byte length equals size is treated as the file already
                // downloaded and is returned.
                if (it.length() == size.toLong()) return it
            }
        }
        // Otherwise a File for the exact name is returned without being created on disk.
        return File(directory, name)
    }

    fun clearNozbeDownloadOlderThan(numberOfDays: Int, context: Context) {
        // Only the app-specific directory is pruned, not the public Downloads directory used from
        // Android 10 on.
        val directory = context.getExternalFilesDir(DIRECTORY_DOWNLOADS)
        if (directory === null) return
        Calendar.getInstance().let {
            // With numberOfDays 7 the cutoff is this moment seven days ago; files last modified
            // before it are deleted, and directories go with their contents.
            it.add(Calendar.DAY_OF_YEAR, -numberOfDays)
            directory.listFiles()?.forEach { file ->
                if (file.exists() && Date(file.lastModified()).before(it.time)) {
                    file.deleteRecursively()
                }
            }
        }
    }

    fun clearCacheAndDownloads(context: Context) {
        val cacheDir = context.applicationContext.cacheDir
        // This also removes the temp copies made for attachments by uriToAttachmentBundle.
        cacheDir.deleteRecursively()
        val downloadsDir = context.getExternalFilesDir(DIRECTORY_DOWNLOADS)
        downloadsDir?.deleteRecursively()
    }

    /**
     * Range is suppressed because getColumnIndex returns -1 when the column is missing.
     */
    @SuppressLint("Range")
    private fun getFileName(uri: Uri, context: Context): String? {
        var result: String? = null
        if (uri.scheme == "content") {
            context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val nameIndex: Int = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    val type = cursor.getType(nameIndex)
                    // A name of any other type, such as a null column, leaves result null, and
                    // uriToAttachmentBundle then falls back to the placeholder.
                    if (type == Cursor.FIELD_TYPE_STRING) {
                        result = cursor.getString(nameIndex)
                    }
                }
            }
        } else {
            uri.path?.let { path ->
                val placeholder = context.getString(R.string.intl_fileUploadFilePlaceholder)
                // For "/storage/docs/a.pdf" this gives "a.pdf"; a path with no slash gives the
                // placeholder.
                result = path.substringAfterLast("/", placeholder)
            }
        }
        return result
    }
}
