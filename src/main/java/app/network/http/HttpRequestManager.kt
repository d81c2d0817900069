package app.network.http

import app.http.HttpRequest
import app.http.Result2

/**
 * Runs one request synchronously; errors come back as Result2.Error.
 */
interface HttpRequestManager {
    fun execute(request: HttpRequest): Result2
}
