/*
 * Joins URL pieces and turns a file into a progress-reporting multipart part.
 */
package com.talvomex.plugin.api

import java.net.URLEncoder
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

object RetrofitHelpers {

    fun buildEndpointPath(vararg pathSegments: String): String {
        return pathSegments.joinToString("/")
    }

    fun prepareFilePart(id: String, fileDataPart: FileDataPart, onProgress: (id: String, progress: Double) -> Unit): MultipartBody.Part {
        val file = fileDataPart.file.asRequestBody(
            fileDataPart.type.toMediaType()
        )
        val requestBody = ProgressRequestBody(file, id, onProgress)

        // The field name is the id, and the file name is form-URL-encoded, so "my report.pdf" is
        // sent as "my+report.pdf".
        return MultipartBody.Part.createFormData(id, URLEncoder.encode(fileDataPart.fileName, "utf-8"), requestBody)
    }
}
