/*
 * Helpers that build request URLs from an optional base-URL mapper and check HTTP status codes.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.util

import com.oplus.uxsupportlib.uxnetwork.NetworkConfiguration
import com.oplus.uxsupportlib.uxnetwork.UrlRequestBase

const val MIN_HTTP_STATUS_CODE = 100

const val MAX_HTTP_STATUS_CODE = 600

internal fun resolveBaseUrl(urlMapper: NetworkConfiguration.UrlMapper?, request: UrlRequestBase): String {
    var resolvedUrl = request.url
    if (!resolvedUrl.checkBaseUrlSpecification()) {
        if (urlMapper != null) {
            val mappedUrl = urlMapper.map(request.name)
            if (!mappedUrl.checkBaseUrlSpecification()) {
                // The message shows the relative request URL, not the mapped base that failed the
                // check.
                throw IllegalArgumentException(
                    "Base url:$resolvedUrl must start with 'https//' or 'http://'."
                )
            }
            resolvedUrl = "$mappedUrl$resolvedUrl"
        }
    }
    return resolvedUrl
}

fun String.checkBaseUrlSpecification(): Boolean =
    startsWith("https://", true) ||
            startsWith("http://", true)

/**
 * The range is inclusive, so both 100 and 600 count as valid.
 */
fun isValidStatusCode(
    statusCode: Int
): Boolean = statusCode in MIN_HTTP_STATUS_CODE..MAX_HTTP_STATUS_CODE
