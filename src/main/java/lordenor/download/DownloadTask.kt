package lordenor.download

/**
 * Download task
 * @property id Download task identify.
 * @property status Download task status.
 * @property reason Download task last failing reason. It's value [EMPTY_REASON] means
 * it does not fail before.
 * @property url Download target url.
 * @property localPath The location of file which downloaded from the [url].
 * @property fileName The file name of the downloaded file.
 * @property downloadedByte Bytes has been downloaded.
 * @property totalByte Download file total bytes. The initial value is [INITIAL_TOTAL_BYTE].
 * @property lastModifyTime The time that this downloaded file was last modified.
 * @property enablePartialDownload Whether support partially download.
 */
data class DownloadTask(
    val id: Long,
    val status: Int,
    val reason: Int,
    val url: String,
    val localPath: String,
    val fileName: String,
    val downloadedByte: Long,
    val totalByte: Long,
    val lastModifyTime: Long,
    val enablePartialDownload: Boolean) {

    companion object {
        /**
         * Status values run from 1 to 5; only these values are defined here.
         */
        const val STATUS_PENDING = 1
        const val STATUS_DOWNLOADING = 2
        const val STATUS_PAUSED = 3
        const val STATUS_FAILED = 4
        const val STATUS_SUCCESS = 5

        /**
         * Reason codes use 1000 to 1004, apart from the status values. EMPTY_REASON marks a task
         * that has not failed.
         */
        const val EMPTY_REASON = 1000
        const val ERROR_HTTP_REQUEST_ERROR = 1001
        const val ERROR_HTTP_DATA_ERROR = 1002
        const val ERROR_FILE_ERROR = 1003
        const val ERROR_CANNOT_RESUME = 1004

        /**
         * Placeholder total before a real one is set. DownloadRequestBuilder also substitutes it
         * for any non-positive total passed to setByteRange.
         */
        const val INITIAL_TOTAL_BYTE = -1L
    }
}
