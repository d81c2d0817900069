/*
 * Builds a download request for a URL and target file, optionally resuming from a byte offset. The
 * nested builder collects settings and normalises the byte range, and build() checks that the
 * resume settings agree before calling the private constructor.
 */
package lordenor.download

import com.oplus.uxsupportlib.uxnetwork.UrlRequestBase
import java.io.File

class DownloadRequest private constructor(
    tag: String?,
    url: String,
    val savingFile: File,
    val enablePartialDownload: Boolean,
    val downloadedByte: Long,
    val totalByte: Long
) : UrlRequestBase(url, tag) {

    class DownloadRequestBuilder(
        private var mUrl: String,
        private var mSavingFile: File
    ) {

        private var tag: String? = null
        private var enablePartialDownload = false
        private var downloadedByte: Long = 0
        private var totalByte: Long = DownloadTask.INITIAL_TOTAL_BYTE

        fun setEnablePartialDownload(enablePartialDownload: Boolean): DownloadRequestBuilder {
            this.enablePartialDownload = enablePartialDownload
            return this
        }

        /**
         * Negative offsets become 0, and a non-positive total becomes INITIAL_TOTAL_BYTE, so
         * setByteRange(-5, 0) gives downloadedByte 0 and totalByte -1.
         */
        fun setByteRange(downloadedByte: Long, totalByte: Long): DownloadRequestBuilder {
            this.downloadedByte = downloadedByte.coerceAtLeast(0)
            this.totalByte = totalByte.takeIf { it > 0 } ?: DownloadTask.INITIAL_TOTAL_BYTE
            return this
        }

        fun build(): DownloadRequest {
            // A resume (offset above 0) needs partial download enabled and a known larger total.
            // For example, setByteRange(500, 0) sets the total to -1, so build() throws
            // IllegalArgumentException. An offset of 0 skips both checks.
            if (downloadedByte > 0) {
                require(enablePartialDownload) {
                    "You must enable partial download with a nonzero value of " +
                            "downloaded byte $downloadedByte."
                }

                require(totalByte > downloadedByte) {
                    "Value of total byte $totalByte must be greater than value of downloaded byte $downloadedByte"
                }
            }

            return DownloadRequest(
                tag,
                mUrl,
                mSavingFile,
                enablePartialDownload,
                downloadedByte,
                totalByte
            )
        }
    }
}
