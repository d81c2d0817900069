package listener

/**
 * Told when a download task's stored state changed.
 */
fun interface DownloadListener {
    fun onChanged(downloadId: Long)
}
