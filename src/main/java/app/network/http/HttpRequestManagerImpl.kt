/*
 * Runs HTTP requests synchronously through a Retrofit-created HttpApiService and maps each outcome
 * to a Result2. execute resolves the URL and hands off to performRequest. performRequest gets a
 * Call from buildCall, blocks on it, and then reads the body either as raw text or through the
 * Gson converter, depending on the request's responseType. A ContentBody request becomes a POST
 * and a FormBody request becomes a GET with query fields. Transport failures, request-building
 * failures, non-2xx statuses and JSON errors all come back as Result2.Error, and a successful
 * response with no body comes back as Result2.Loading.
 */
package app.network.http

import app.http.HttpRequest
import app.http.Result2
import app.http.RequestBody
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.oplus.uxsupportlib.uxnetwork.NetworkConfiguration
import com.oplus.uxsupportlib.uxnetwork.internal.util.LogUtils
import com.oplus.uxsupportlib.uxnetwork.internal.util.resolveBaseUrl
import network.json.Converter
import network.json.GsonConverterFactory
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import api.HttpApiService
import java.io.IOException
import java.util.concurrent.Executor

/**
 * Network and request-building errors are returned as Result2.Error rather than thrown to
 * the caller.
 */
internal class HttpRequestManagerImpl(
    retrofit: Retrofit, private val logger: LogUtils, configuration: NetworkConfiguration
) : HttpRequestManager {

    /**
     * The service proxy is built once per instance and reused for every call.
     */
    private val apiService = retrofit.create(HttpApiService::class.java)
    private val executor: Executor = configuration.networkExecutor

    init {
        // 只读取配置，结果不保存
        configuration.getUrlMapper()
    }

    /**
     * The same converter factory serializes request tags in buildCall and deserializes typed
     * responses in performRequest.
     */
    private val jsonConverter: Converter.Factory = GsonConverterFactory(Gson())

    override fun execute(request: HttpRequest): Result2 {
        val url = resolveBaseUrl(null, request)
        // The request runs on the caller's thread, because performRequest uses the blocking
        // Call.execute.
        return performRequest(request, url)
    }

    fun buildCall(request: HttpRequest, url: String): Call<ResponseBody> {
        return when (val method = request.method) {
            is RequestBody.ContentBody -> {
                // A tag takes precedence: when both a tag and raw content are set, the content is
                // ignored. If the factory returns no converter, the body stays null and the POST
                // goes out without one.
                val body = if (method.tag != null) {
                    jsonConverter.requestBodyConverter(Any::class.java)
                        ?.convert(method.tag)
                } else if (method.content != null && method.contentType != null) {
                    // Raw content is sent only when both content and contentType are present; if
                    // either is missing, the request has no body.
                    method.content.toRequestBody(method.contentType.toMediaType())
                } else null
                if (body != null) {
                    apiService.post(url, request.getHeaders(), body)
                } else {
                    apiService.post(url, request.getHeaders())
                }
            }
            is RequestBody.FormBody -> {
                // An empty field map selects the overload without query parameters, so no empty
                // query string is attached.
                if (method.fields.isNotEmpty()) {
                    apiService.get(url, request.getHeaders(), method.fields)
                } else {
                    apiService.get(url, request.getHeaders())
                }
            }
        }
    }

    fun performRequest(request: HttpRequest, url: String): Result2 {
        return try {
            val responseCall = buildCall(request, url)
            // execute blocks until a response arrives. On Android's main thread the platform
            // throws a RuntimeException here, which the second catch turns into an Error.
            val response = responseCall.execute()
            // With no responseType the body is returned as a plain string. Otherwise it is
            // converted into the requested type.
            if (request.responseType == null) {
                parseResponse(response)
            } else {
                parseJsonResponse(
                    response,
                    jsonConverter.responseBodyConverter(request.responseType)!!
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
            // This catch covers failures while building or converting, such as a failing
            // request-body converter. Unlike transport errors, these are logged at error level.
            logger.error(
                TAG,
                "Fail to create http request.",
                " Request: $request",
                e
            )
            toErrorResponse(e)
        }
    }

    fun parseResponse(response: Response<ResponseBody>): Result2 {
        if (!response.isSuccessful) {
            // A null or blank error body is reported as "empty". For example, a 500 whose body is
            // "  " yields "Unsuccessful response. Error body: empty".
            val errorBody = response.errorBody()?.string() ?: "empty"
            val errorBodyText = errorBody.ifBlank { "empty" }
            val throwable =
                IOException("Unsuccessful response. Error body: $errorBodyText")
            logger.debug(TAG, "Unsuccessful response", null, throwable)
            return Result2.Error(throwable)
        }
        val contentBody = response.body()
        // A 2xx response can have no body, as Retrofit gives for 204 and 205. That case maps to
        // Loading, not to Success.
        return if (contentBody == null) {
            Result2.Loading()
        } else {
            Result2.Success(contentBody.string())
        }
    }

    fun parseJsonResponse(response: Response<ResponseBody>, converter: Converter<String, *>): Result2 {
        if (!response.isSuccessful) {
            val errorBody = response.errorBody()?.string() ?: "empty"
            val errorBodyText = errorBody.ifBlank { "empty" }
            // This mirrors the status check in parseResponse but does not log the failure.
            return Result2.Error(
                IOException("Unsuccessful response. error body: $errorBodyText")
            )
        }
        val contentBody = response.body()
        if (contentBody == null) {
            return Result2.Loading()
        }
        // 响应体只能读取一次，读取后复用
        val bodyString = contentBody.string()

        return try {
            Result2.Success(converter.convert(bodyString))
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

    /**
     * The single place where throwables become Result2.Error, used for both transport and JSON
     * failures.
     */
    fun toErrorResponse(t: Throwable): Result2.Error {
        return Result2.Error(t)
    }

    companion object {
        private const val TAG = "HttpRequestManagerImpl"
    }
}
