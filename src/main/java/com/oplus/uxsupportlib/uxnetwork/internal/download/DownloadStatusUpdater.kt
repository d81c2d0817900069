package com.oplus.uxsupportlib.uxnetwork.internal.download

/**
 * Writes a task's state, only while it is in one of expectedStatus (any state when none given).
 */
internal interface DownloadStatusUpdater {
    fun updateStatus(
        downloadId: Long,
        status: Int,
        lastModifyTime: Long,
        enablePartialDownload: Boolean,
        vararg expectedStatuses: Int
    ): Boolean

    fun updateProgress(
        downloadId: Long,
        status: Int,
        downloadedByte: Long,
        totalByte: Long,
        lastModifyTime: Long,
        vararg expectedStatuses: Int
    ): Boolean
}
