/*
 * Wraps a request body so its bytes pass through a CountingSink on the way out, while type and
 * length still come from the wrapped body.
 */
package com.talvomex.plugin.api

import okhttp3.RequestBody
import okio.BufferedSink
import okio.buffer

class ProgressRequestBody(
    private val requestBody: RequestBody,
    private val id: String,
    private val onProgressUpdate: (id: String, progress: Double) -> Unit
) : RequestBody() {


    override fun contentType() = requestBody.contentType()

    override fun writeTo(sink: BufferedSink) {
        val bufferedSink = CountingSink(sink, this, id, onProgressUpdate).buffer()

        requestBody.writeTo(bufferedSink)
        // Pushes the buffered bytes through the counting sink so the last progress update fires
        // before writeTo returns.
        bufferedSink.flush()
    }

    override fun contentLength(): Long {
        return requestBody.contentLength()
    }
}
