package lordenor.download

/**
 * Every state carries a task id that may be null. Only Failure also carries a cause.
 */
sealed class DownloadResult(
    val taskId: Long?
) {
    /**
     * When the request is pending.
     *
     * @param taskId Id which identify the download task.
     */
    class Pending(taskId: Long?): DownloadResult(taskId)

    /**
     * When the request is downloaded successfully.
     *
     * @param taskId Id which identify the download task.
     */
    class Success(taskId: Long?): DownloadResult(taskId)

    /**
     * When the request is downloaded failed.
     *
     * @property throwable The error cause the download failed.
     * @param taskId Id which identify the download task.
     */
    class Failure(taskId: Long?, val throwable: Throwable): DownloadResult(taskId)
}
