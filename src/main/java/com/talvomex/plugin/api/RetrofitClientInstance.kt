/*
 * Builds one Retrofit instance on first access, with 60-second connect and read timeouts. Callers
 * pass absolute URLs through @Url, and those take the place of the base URL.
 */
package com.talvomex.plugin.api

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit

object RetrofitClientInstance {
    val instance: Retrofit by lazy {
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS).build()
        Retrofit
            .Builder().baseUrl("https://api.example/v1/")
            .client(okHttpClient)
            .build()
    }
}
