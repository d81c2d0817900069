package app.network.http

import app.http.HttpRequest
import app.http.HttpResponse
import app.http.RequestBody
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.oplus.uxsupportlib.uxnetwork.NetworkConfiguration
import com.oplus.uxsupportlib.uxnetwork.internal.util.LogUtils
import com.oplus.uxsupportlib.uxnetwork.internal.util.NetworkUtils
import network.json.Converter
import network.json.GsonConverterFactory
import okhttp3.MediaType.Companion.toMediaType
import app.http.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import api.HttpApiService
import java.io.IOException
import java.util.concurrent.Executor

/**
 * Network and request-building errors are returned as HttpResponse.Failure rather than thrown to
 * the caller.
 */
internal class HttpRequestManagerImpl(
    retrofit: Retrofit, private val logger: LogUtils, configuration: NetworkConfiguration
) : HttpRequestManager {

    private val apiService = retrofit.create(HttpApiService::class.java)
    private val executor: Executor = configuration.networkExecutor

    init {
        // 只读取配置，结果不保存
        configuration.urlMapper
    }

    private val jsonConverter: Converter.Factory = GsonConverterFactory(Gson())

    override fun execute(request: HttpRequest): HttpResponse {
        val url = NetworkUtils.resolveBaseUrl(null, request)
        return performRequest(request, url)
    }

    fun buildCall(request: HttpRequest, url: String): Call<ResponseBody> {
        return when (val method = request.method) {
            is RequestBody.ContentBody -> {
                val body = if (method.payload != null) {
                    jsonConverter.requestBodyConverter<Any>(Any::class.java)
                        .convert(method.payload)
                } else if (method.content != null && method.contentType != null) {
                    method.content.toRequestBody(method.contentType.toMediaType())
                } else null
                if (body != null) {
                    apiService.post(url, request.headers, body)
                } else {
                    apiService.post(url, request.headers)
                }
            }
            is RequestBody.FormBody -> {
                // An empty field map uses the overload that sends no fields.
                if (method.fields.isNotEmpty()) {
                    apiService.get(url, request.headers, method.fields)
                } else {
                    apiService.get(url, request.headers)
                }
            }
        }
    }

    fun performRequest(request: HttpRequest, url: String): HttpResponse {
        return try {
            val responseCall = buildCall(request, url)
            // Call.execute() is synchronous and blocks the calling thread until the response
            // arrives.
            val response = responseCall.execute()
            // Without a responseType the body is returned as a raw string. Otherwise it is
            // converted from JSON.
            if (request.responseType == null) {
                parseResponse(response)
            } else {
                parseJsonResponse(
                    response,
                    jsonConverter.responseBodyConverter(request.responseType)
                )
            }
        } catch (e: IOException) {
            logger.debug(
                TAG,
                "Fail to talk to service.",
                " Request: $request",
                e
            )
            toErrorResponse(e)
        } catch (e: RuntimeException) {
            logger.error(
                TAG,
                "Fail to create http request.",
                " Request: $request",
                e
            )
            toErrorResponse(e)
        }
    }

    fun parseResponse(response: Response<ResponseBody>): HttpResponse {
        if (!response.isSuccessful) {
            // A missing or blank error body is reported as "empty".
            val errorBody = response.errorBody()?.string() ?: "empty"
            val errorBodyText = errorBody.ifBlank { "empty" }
            val throwable =
                IOException("Unsuccessful response. Error body: $errorBodyText")
            logger.debug(TAG, "Unsuccessful response", null, throwable)
            return HttpResponse.Failure(throwable)
        }
        val contentBody = response.body()
        return if (contentBody == null) {
            // A successful response with no body yields Loading, not Success. Retrofit gives a
            // null body for 204 and 205.
            HttpResponse.Loading()
        } else {
            HttpResponse.Success(contentBody.string())
        }
    }

    fun parseJsonResponse(response: Response<ResponseBody>, converter: Converter): HttpResponse {
        // Unlike parseResponse, this failure is not logged.
        if (!response.isSuccessful) {
            val errorBody = response.errorBody()?.string() ?: "empty"
            val errorBodyText = errorBody.ifBlank { "empty" }
            return HttpResponse.Failure(
                IOException("Unsuccessful response. error body: $errorBodyText")
            )
        }
        val contentBody = response.body()
        if (contentBody == null) {
            return HttpResponse.Loading()
        }
        // 响应体只能读取一次，读取后复用
        val bodyString = contentBody.string()

        return try {
            HttpResponse.Success(converter.convert(bodyString))
        } catch (e: JsonSyntaxException) {
            logger.debug(
                TAG, "Fail to convert json string.", " Str: $bodyString", e
            )
            toErrorResponse(e)
        } catch (e: JsonParseException) {
            logger.debug(
                TAG, "Bad json string.", " Str: $bodyString", e
            )
            toErrorResponse(e)
        }
    }

    fun toErrorResponse(t: Throwable): HttpResponse.Failure {
        return HttpResponse.Failure(t)
    }

    companion object {
        private const val TAG = "HttpRequestManagerImpl"
    }
}
