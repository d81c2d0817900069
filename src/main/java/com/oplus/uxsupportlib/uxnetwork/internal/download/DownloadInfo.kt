/*
 * Holds the stored record of one download and turns it into the public DownloadTask snapshot. The
 * single status field holds one of three kinds of value: an internal state (1, 2, 3, 5), an
 * internal error code (1001 to 1004), or a code accepted by isValidStatusCode. toSnapshot splits
 * that one field into a public status and a reason code.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.download

import com.oplus.uxsupportlib.uxnetwork.internal.util.isValidStatusCode
import lordenor.download.DownloadTask
import java.net.HttpURLConnection

internal data class DownloadInfo(
    val _id: Long,
    val status: Int,
    val url: String,
    val localPath: String,
    val fileName: String,
    val downloadedByte: Long,
    val totalByte: Long,
    val lastModifyTime: Long,
    val enablePartialDownload: Boolean
) {
    /**
     * The reason is derived from the same raw status as the public status, so tasks in non-error
     * states also get a reason from normalizeErrorCode.
     */
    fun toSnapshot(): DownloadTask {
        return DownloadTask(
            id = _id,
            status = toPublicStatus(status),
            reason = normalizeErrorCode(status),
            url = url,
            localPath = localPath,
            fileName = fileName,
            downloadedByte = downloadedByte,
            totalByte = totalByte,
            lastModifyTime = lastModifyTime,
            enablePartialDownload = enablePartialDownload
        )
    }

    companion object {
        const val INITIAL_DOWNLOADED_BYTE = 0L

        const val PENDING = 1
        const val DOWNLOADING = 2
        const val PAUSED = 3
        const val ERROR_CANNOT_RESUME = 1004
        const val SUCCESS = 5

        const val HTTP_REQUEST_ERROR = 1001
        const val HTTP_DATA_ERROR = 1002
        const val FILE_ERROR = 1003

        /**
         * A code that passes isValidStatusCode is returned unchanged. Each of the four internal
         * error codes maps to its own value, for example FILE_ERROR stays 1003. Any other code
         * that fails the check becomes 1000.
         */
        fun normalizeErrorCode(status: Int): Int {
            if (isValidStatusCode(status)) {
                return status
            }

            return when (status) {
                HTTP_REQUEST_ERROR -> 1001
                HTTP_DATA_ERROR -> 1002
                FILE_ERROR -> 1003
                ERROR_CANNOT_RESUME -> 1004
                else -> 1000
            }
        }

        // Public task status; every error status collapses to 4
        private fun toPublicStatus(status: Int): Int = when (status) {
            PENDING -> 1
            DOWNLOADING -> 2
            PAUSED -> 3
            SUCCESS -> 5
            else -> if (isErrorStatus(status)) 4
            else error("Illegal state: $status")
        }

        /**
         * An error is either a code accepted by isValidStatusCode other than HTTP 200 or 206, or
         * one of the four internal error codes. A status that matches none of these and no known
         * state makes toPublicStatus throw IllegalStateException.
         */
        private fun isErrorStatus(status: Int) = when {
            isValidStatusCode(status) && HttpURLConnection.HTTP_OK != status &&
                    HttpURLConnection.HTTP_PARTIAL != status -> true
            status in listOf(HTTP_REQUEST_ERROR, HTTP_DATA_ERROR, FILE_ERROR, ERROR_CANNOT_RESUME) -> true
            else -> false
        }
    }
}
