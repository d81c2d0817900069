/*
 * Describes an HTTP request as a host, a url, a body whose sealed type serves as the method,
 * headers and the expected response type. The request is assembled through BuilderImpl. newBuilder
 * returns a builder with no response type, and setUrl, setBody, get and addHeaders each return
 * that same builder for chaining. build fails unless setBody or get was called. The header map is
 * copied at build time and again by getHeaders, so callers only ever see snapshots.
 */
package app.http

import com.oplus.uxsupportlib.uxnetwork.UrlRequestBase
import java.lang.reflect.Type

class HttpRequest (
    host: String?,
    url: String,
    // 接口返回body的数据类型
    val responseType: Type?,
    val method: RequestBody,
    private val headerMap: Map<String, String>,
) : UrlRequestBase(url, host) {

    /**
     * Returns a copy, so changes a caller makes do not reach the request's own map.
     */
    fun getHeaders(): Map<String, String> = headerMap.toMap()

    override fun toString(): String {
        return buildString {
            append("HttpRequest{")
            append("responseType=" + responseType)
            append(", method=" + method)
            append(", url=" + url)
            if (headerMap.isNotEmpty()) {
                append(", headers=[")
                // Puts ", " before every header but the first, and leaves the whole list out when
                // there are none; a=1 and b=2 print as headers=[a=1, b=2].
                var first = true
                headerMap.forEach {
                    val name = it.key
                    val value = it.value
                    if (first) {
                        first = false
                    } else {
                        append(", ")
                    }
                    append("$name=$value")
                }
                append("]")
            }
            append("}")
        }
    }

    interface Builder {
        fun setUrl(url: String): Builder
        fun setBody(contentType: String, content: String): Builder
        fun get(): Builder
        fun addHeaders(headers: Map<String, String>): Builder
        fun build(): HttpRequest
    }

    class BuilderImpl(private val responseType: Type?): Builder {
        var host: String? = null
        var body: RequestBody? = null
        var url: String = ""
        val headers = HashMap<String, String>()

        override fun setUrl(url: String): BuilderImpl = apply { this.url = url }

        override fun setBody(contentType: String, content: String): BuilderImpl =
            apply {
                this.body = RequestBody.ContentBody(contentType, content, null)
            }

        override fun get(): BuilderImpl = apply {
            // A form body with no fields marks a GET; get and setBody overwrite each other, so the
            // last call wins.
            this.body = RequestBody.FormBody(null)
        }

        override fun addHeaders(headers: Map<String, String>): BuilderImpl = apply {
            headers.forEach {
                // A later value replaces an earlier one with the same header name.
                this.headers.put(it.key, it.value)
            }
        }

        override fun build(): HttpRequest {
            // Throws IllegalArgumentException when neither setBody nor get was called.
            require(body != null) {
                "Must set a method"
            }
            return HttpRequest(this.host, this.url, this.responseType, this.body!!, this.headers.toMap())
        }
    }

    companion object {
        fun newBuilder(): Builder = BuilderImpl(null)
    }

}
