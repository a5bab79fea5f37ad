/*
 * WorkManager worker that rebuilds a file list and headers from its flat input data, then uploads
 * all the files in one multipart request. Its future completes when the retrying callback either
 * gives up or succeeds. Progress for each file id is published as worker progress, and a
 * successful upload then starts sync work.
 */
package com.talvomex.plugin.api

import android.content.Context
import android.net.Uri
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import com.talvomex.plugin.APIPlugin
import com.talvomex.utils.WorkerUtils
import java.io.File

class UploadWorker(appContext: Context, private val workerParams: WorkerParameters): ListenableWorker(appContext, workerParams) {
    override fun startWork(): ListenableFuture<Result> {
        val input = workerParams.inputData.keyValueMap
        // Each attachment id keys three more entries, named by the id followed by the FILE_NAME,
        // FILE_TYPE and FILE_URL suffixes. A missing name or type becomes an empty string, while a
        // missing URL fails the cast.
        val ids = input[APIPlugin.ATTACHMENTS_IDS] as Array<*>
        val files = ids.associate { id ->
            val fileName = input["${id}${APIPlugin.FILE_NAME}"] as String? ?: ""
            val fileType = input["${id}${APIPlugin.FILE_TYPE}"] as String? ?: ""
            val fileUrl = input["${id}${APIPlugin.FILE_URL}"] as String

            if (fileUrl.isBlank()) {
                throw Exception("URL is required to send attachments")
            }

            // Turn a file URI into a plain filesystem path, decoding its escapes ("%20" is a space)
            val file = File(if (fileUrl.startsWith("file:")) Uri.parse(fileUrl).path!! else fileUrl)

            id.toString() to FileDataPart(fileName, file, fileType)
        }

        val headers = input[APIPlugin.HEADER_KEYS] as Array<*>
        // HEADER_KEYS lists which other input keys hold header values, and each such key is used
        // as the header name.
        val requestHeaders = headers.associate { key -> key.toString() to input[key] as String }
        val serverUrl = input[APIPlugin.SERVER_URL] as String
        return CallbackToFutureAdapter.getFuture { completer ->
            RetrofitApi.uploadFile(
                serverUrl,
                requestHeaders,
                files,

                { id, progress ->
                    setProgressAsync(Data.Builder()
                        .putDouble("progress", progress)
                        .putString("id", id)
                        .build())
                },
                { completer.set(Result.failure(
                    Data.Builder()
                        .putString("error", it.message)
                        .build()
                )) },
                {
                    completer.set(Result.success())
                    // Sync work starts only after a successful upload.
                    WorkerUtils.startSyncWork(applicationContext)
                }
            )
        }
    }
}
