package com.sdk.downloadmodule

/**
 * Callbacks of RetrofitUtils downloads; tag is the task name ("" for a single download).
 */
interface DownloadListener {
    fun onDownloadSuccess(tag: String)

    fun onDownloadFailed(tag: String)

    fun onDownloadingPercent(percent: Int)

    fun onDownloadingSize(size: Long)

    fun onDownloadFinished(jobId: Int)
}
