package com.oplus.uxsupportlib.uxnetwork.internal.download

import androidx.lifecycle.LiveData
import lordenor.download.DownloadRequest
import lordenor.download.DownloadTask

/**
 * Downloads kept by id: start, pause, resume, cancel and read their state.
 */
internal interface DownloadManager {
    fun enqueue(request: DownloadRequest): Long

    fun cancel(vararg taskId: Long): Int

    fun pause(downloadId: Long)

    fun resume(downloadId: Long): Boolean

    fun queryDownloadInfo(downloadId: Long): DownloadTask?

    fun observeDownloadInfo(downloadId: Long): LiveData<DownloadTask?>
}
