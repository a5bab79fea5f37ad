/*
 * Retrofit interface whose calls take a full URL at call time: a GET with header and query maps,
 * and a multipart POST where each list item becomes one part.
 */
package com.talvomex.plugin.api

import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface RetrofitService {
    @GET
    fun pullSync(@Url url: String, @HeaderMap headers: Map<String, String>, @QueryMap params: Map<String, String>): Call<ResponseBody>

    @Multipart
    @POST
    fun uploadFiles(@Url url: String, @HeaderMap headers: Map<String, String>, @Part items: List<MultipartBody.Part>): Call<ResponseBody>
}
