/*
 * Exception that carries a numeric download status code along with its message.
 */
package com.oplus.uxsupportlib.uxnetwork.download

class DownloadException(
    val status: Int,
    message: String
) : Exception(message)
