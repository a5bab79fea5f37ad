/*
 * Builds a full endpoint URL from the server URL and sends either a sync GET or a multipart file
 * upload through the shared Retrofit service. Each call is wrapped in a retrying callback, so
 * results arrive asynchronously on the given lambdas.
 */
package com.talvomex.plugin.api

import okhttp3.ResponseBody

private const val pullSyncUrlPart = "sync"
private const val filesEndpointUrlPart = "files"

object RetrofitApi {
    val api: RetrofitService = RetrofitClientInstance.instance.create(RetrofitService::class.java)

    fun sync(
        serverUrl: String,
        requestHeaders: Map<String, String>,
        params: Map<String, String>,
        onError: (Throwable) -> Unit,
        onSuccess: (ResponseBody?) -> Unit
    ) {
        val url = RetrofitHelpers.buildEndpointPath(serverUrl, pullSyncUrlPart)
        // Sync forwards all given headers and query params unchanged.
        api.pullSync(url, requestHeaders, params).enqueue(RequestCallbackWithRetry(onError, onSuccess))
    }

    fun uploadFile(
        serverUrl: String,
        requestHeaders: Map<String, String>,
        fileData: Map<String, FileDataPart>,
        onUploadProgressUpdate: (id: String, progress: Double) -> Unit,
        onFailure: (Throwable) -> Unit,
        onResponse: (ResponseBody?) -> Unit
    ) {
        // Uploads forward only these two headers, so other entries in requestHeaders are dropped.
        val accessToken = requestHeaders["access-token"]
        val client = requestHeaders["client"]

        val url = RetrofitHelpers.buildEndpointPath(serverUrl, filesEndpointUrlPart)
        // There is one multipart part per map entry, and each part reports its progress under its
        // own id.
        val requestFileData = fileData.map { (id, data) ->
            RetrofitHelpers.prepareFilePart(id, data, onUploadProgressUpdate)
        }

        api.uploadFiles(url, mapOf(
            "access-token" to accessToken,
            "client" to client
        ) as Map<String, String>, requestFileData).enqueue(RequestCallbackWithRetry(onFailure, onResponse))
    }
}
