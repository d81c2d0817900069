/*
 * Shared integer codes and defaults for resource and download records, plus the content provider
 * URIs for both tables, which stay private and are read through the two getters.
 */
package resource.info

import android.net.Uri

abstract class DataConstant {
    companion object {
        const val POLLING = 1
        const val NON_POLLING = 0

        // 目前本地已有资源数据库
        const val STATUS_NEWEST = 0
        // 下载或zip包解压中
        const val STATUS_DOWNLOAD = 1
        const val STATUS_ZIP = 2

        private val RESOURCE_INFO_URI =
            Uri.parse("content://com.oplus.lordenor.provider.resourceinfoprovider/ResourceInfo")
        private val DOWNLOAD_INFO_URI =
            Uri.parse("content://com.oplus.lordenor.provider.resourceinfoprovider/DownloadInfo")

        /**
         * Download status codes run from 1 to 5, and 0 is not assigned to any of them.
         */
        const val DOWNLOAD_STATUS_PENDING = 1
        const val DOWNLOAD_STATUS_DOWNLOADING = 2
        const val DOWNLOAD_STATUS_PAUSED = 3
        const val DOWNLOAD_STATUS_FAILED = 4
        const val DOWNLOAD_STATUS_SUCCESS = 5

        const val EMPTY_REASON = 1000  // 空原因

        //请求异常
        const val ERROR_HTTTP_REQUEST_ERROR = 1001
        //数据错误
        const val ERROR_HTTP_DATA_ERROR = 1002
        //文件异常
        const val ERROR_FILE_ERROR = 1003
        //无法续传
        const val ERROR_CANNOT_RESUME = 1004

        /**
         * Unzip failures use a separate 2000 range, apart from the 1001 to 1004 request, data,
         * file and resume codes.
         */
        const val ERROR_UNZIP_ERROR = 2001

        /**
         * DataConverter treats the stored flag as enabled only when it equals 1.
         */
        const val DISABLE_PARTIAL_DOWNLOAD = 0
        const val ENABLE_PARTIAL_DOWNLOAD = 1

        const val INITIAL_DOWNLOADED_BYTE = 0L
        const val INITIAL_TOTAL_BYTE = -1L

        const val DEFAULT_SERVER_VERSION = "0"

        const val DEFAULT_DOWNLOAD_ID = 0L

        const val DEFAULT_TASK_ID = 0L

        fun getDownloadInfoUri() = DataConstant.DOWNLOAD_INFO_URI

        fun getResourceInfoUri() = DataConstant.RESOURCE_INFO_URI
    }
}
