/*
 * Declares the POST and GET calls, each with caller-supplied headers, that Retrofit turns into
 * requests at the given URL; overloads make the body and the query map optional.
 */
package api

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Retrofit service of the request executor.
 */
interface HttpApiService {
    @POST
    fun post(@Url url: String, @HeaderMap headers: Map<String, String>, @Body body: RequestBody): Call<ResponseBody>

    @POST
    fun post(@Url url: String, @HeaderMap headers: Map<String, String>): Call<ResponseBody>

    /**
     * Each entry of the fields map becomes one query parameter on the URL.
     */
    @GET
    fun get(@Url url: String, @HeaderMap headers: Map<String, String>, @QueryMap fields: Map<String, String>): Call<ResponseBody>

    @GET
    fun get(@Url url: String, @HeaderMap headers: Map<String, String>): Call<ResponseBody>
}
