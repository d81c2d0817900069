package app.interceptor

import app.internal.InternalUtil
import java.net.ProtocolException
import okhttp3.Interceptor
import okhttp3.Response
import okio.buffer

/**
 * Writes the request to the server and reads the response.
 */
class CallServerInterceptor(private val forWebSocket: Boolean) : Interceptor {

    /**
     * Must be the last interceptor in the chain; the exchange must already exist, or the !!
     * throws.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val realChain = chain as RealInterceptorChain
        val exchange = realChain.exchange()!!
        val request = realChain.request()
        val requestBody = request.body
        // Taken before the headers are written, so the sent time covers the whole request.
        val sentRequestMillis = System.currentTimeMillis()

        exchange.writeRequestHeaders(request)

        // Ensures responseHeadersStart fires only once across the branches below.
        var invokeStartEvent = true
        var responseBuilder: Response.Builder? = null
        // 如果需要post的body的话
        if (HttpMethod.permitsRequestBody(request.method) && requestBody != null) {
            // If there's a "Expect: 100-continue" header on the request, wait for a "HTTP/1.1 100
            // Continue" response before transmitting the request body. If we don't get that, return
            // what we did get (such as a 4xx response) without ever transmitting the request body.
            if ("100-continue".equals(request.header("Expect"), ignoreCase = true)) {
                exchange.flushRequest()
                // Returns null when the server answered 100 Continue; the body is then written
                // below. Otherwise the early response is kept and the body is never sent.
                responseBuilder = exchange.readResponseHeaders(true)
                exchange.responseHeadersStart()
                invokeStartEvent = false
            }
            if (responseBuilder == null) {
                // A duplex body keeps streaming after this returns, so it is neither closed here
                // nor finished below.
                if (requestBody.isDuplex()) {
                    // Duplex body: flush the headers and write the body through a buffered sink.
                    exchange.flushRequest()
                    requestBody.writeTo(exchange.createRequestBody(request, true).buffer())
                } else {
                    // Write the request body if the "Expect: 100-continue" expectation was met.
                    val bufferedRequestBody = exchange.createRequestBody(request, false).buffer()
                    requestBody.writeTo(bufferedRequestBody)
                    // Closing the sink completes the body before finishRequest.
                    bufferedRequestBody.close()
                }
            } else {
                exchange.noRequestBody()
                if (!exchange.connection.isMultiplexed) {
                    // If the "Expect: 100-continue" expectation wasn't met, prevent the HTTP/1
                    // connection from being reused.
                    exchange.noNewExchangesOnConnection()
                }
            }
        } else {
            exchange.noRequestBody()
        }
        // Duplex requests must stay open for further writes, so finishing is skipped for them.
        if (requestBody == null || !requestBody.isDuplex()) {
            exchange.finishRequest()
        }
        if (responseBuilder == null) {
            responseBuilder = exchange.readResponseHeaders(expectContinue = false)!!
            if (invokeStartEvent) {
                exchange.responseHeadersStart()
                invokeStartEvent = false
            }
        }
        var response = responseBuilder
            .request(request)
            .handshake(exchange.connection.handshake())
            .sentRequestAtMillis(sentRequestMillis)
            .receivedResponseAtMillis(System.currentTimeMillis())
            .build()
        var code = response.code
        if (code == 100) {
            // Server sent a 100-continue even though we did not request one.
            // Try again to read the actual response
            responseBuilder = exchange.readResponseHeaders(expectContinue = false)!!
            if (invokeStartEvent) {
                exchange.responseHeadersStart()
            }

            response = responseBuilder
                .request(request)
                .handshake(exchange.connection.handshake())
                .sentRequestAtMillis(sentRequestMillis)
                .receivedResponseAtMillis(System.currentTimeMillis())
                .build()
            code = response.code
        }
        exchange.responseHeadersEnd(response)
        response = if (forWebSocket && code == 101) {
            // Connection is upgrading: give the response an empty, non-null body.
            response.newBuilder()
                .body(InternalUtil.EMPTY_RESPONSE)
                .build()
        } else {
            response.newBuilder()
                .body(exchange.openResponseBody(response))
                .build()
        }
        // A close request from either side stops the connection from being reused.
        if ("close".equals(response.request.header("Connection"), ignoreCase = true) ||
            "close".equals(response.header("Connection"), ignoreCase = true)
        ) {
            exchange.noNewExchangesOnConnection()
        }
        // 204 and 205 must not carry a body; an unknown length (-1) or no body passes.
        if ((code == 204 || code == 205) && (response.body?.contentLength() ?: -1L) > 0L) {
            throw ProtocolException(
                "HTTP $code had non-zero Content-Length: ${response.body?.contentLength()}"
            )
        }
        return response
    }
}
