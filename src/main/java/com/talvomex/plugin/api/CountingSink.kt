/*
 * Passes each written chunk on to the wrapped sink, then reports the running byte total over the
 * body's declared length to the callback, tagged with the upload id.
 */
package com.talvomex.plugin.api

import okhttp3.RequestBody
import okio.Buffer
import okio.ForwardingSink
import okio.Sink

class CountingSink(sink: Sink, private val requestBody: RequestBody, private val id: String, private val onProgressUpdate: (id: String, progress: Double) -> Unit): ForwardingSink(
    sink
) {
    private var bytesWritten = 0L

    override fun write(source: Buffer, byteCount: Long) {
        super.write(source, byteCount)
        bytesWritten += byteCount
        // Fraction of the whole body written so far
        val progress = bytesWritten.toDouble() / requestBody.contentLength()
        // After 500 of 2000 bytes the callback gets 0.25.
        onProgressUpdate(id, progress)
    }
}
