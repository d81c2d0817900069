package app.download.db

/**
 * One row of a package's and module's DownloadInfo table (columns in DownloadTable). taskId
 * (also id) is the row (taskID), downloadId the network download's id (downloadID);
 * downloadStatus is the resource's state (DataConstant.STATUS_*, 3 paused) and taskStatus the
 * network task's (DOWNLOAD_STATUS_*).
 */
data class DownloadInfoEntity(
    val taskId: Long,
    val resource: String,
    val downloadStatus: Int,
    val taskStatus: Int,
    val version: Float,
    val reason: Int,
    val url: String,
    val localPath: String,
    val unzipDir: String,
    val downloadByte: Long,
    val totalByte: Long,
    val lastModifyTime: Long,
    val enablePartialDownload: Boolean,
    val packageName: String,
    val module: String,
    val downloadId: Long,
    val md5: String?,
    val otherParam: String?
) {
    val id get() = taskId
    val status get() = downloadStatus
    val savingFile get() = localPath
    val filePath get() = localPath
    val size get() = totalByte

    /** Entry filter for the unzip; the table keeps none, so the whole zip is unpacked. */
    val targetName: String? get() = null
}
