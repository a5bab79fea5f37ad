/*
 * Retrofit callback that hands successful bodies to onResponse and re-enqueues a clone of the call
 * after a transport error or non-2xx status. A Retrofit call runs only once, hence the clone. The
 * retry counter lives on this instance, which is reused as each clone's callback, so all attempts
 * share it.
 */
package com.talvomex.plugin.api

import android.util.Log
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RequestCallbackWithRetry(
    private val onFailure: (Throwable) -> Unit,
    private val onResponse: (ResponseBody?) -> Unit,
) : Callback<ResponseBody> {
    private val maxRetryTimes = 3
    private var currentRetry = 0
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        // Once retries are exhausted, report the original error
        if (currentRetry >= maxRetryTimes) {
            onFailure(t)
            return
        }

        retry(call, this, onFailure)
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (response.isSuccessful) {
            onResponse(response.body())
        } else {
            retry(call, this, onFailure)
        }
    }

    private fun retry(
        call: Call<ResponseBody>,
        callback: Callback<ResponseBody>,
        onFinalFail: (Throwable) -> Unit
    ) {
        // There are four attempts in all, the first plus three clones. A fourth non-2xx response
        // ends here, while a fourth transport error is reported by onFailure with its own
        // Throwable.
        if (currentRetry >= maxRetryTimes) {
            onFinalFail(Throwable("Request failed $currentRetry times, will not try again"))
            return
        }

        Log.e("Files", "Failed for $currentRetry time")

        currentRetry++
        call.clone().enqueue(callback)
    }
}
