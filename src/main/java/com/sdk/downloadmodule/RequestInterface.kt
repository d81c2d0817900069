package com.sdk.downloadmodule

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Retrofit service of RetrofitUtils: version checks (POST with a JSON body, or GET) and downloads.
 */
interface RequestInterface {
    @POST
    fun checkVersion(@Url url: String, @HeaderMap headers: Map<String, String>, @Body body: RequestBody): Call<ResponseBody>

    @GET
    fun checkVersion(@Url url: String, @HeaderMap headers: Map<String, String>): Call<ResponseBody>

    @Streaming
    @GET
    fun downloadFile(@Url url: String?): Call<ResponseBody>
}
