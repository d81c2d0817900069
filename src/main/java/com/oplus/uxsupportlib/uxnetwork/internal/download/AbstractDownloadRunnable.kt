/*
 * Runs one HTTP download on the calling thread, writes the response body into a local file, and
 * reports each state change through the abstract hooks. run() calls execute(), which chooses
 * between a fresh request and a resumed one using a Range header and checks the response code and
 * body. handleResponse() then opens the target file and seeks to the resume offset, and
 * writeToFile() copies the stream in 8 KB chunks. All three methods share and mutate the single
 * taskInfo, and each sets its status before calling onStart, onFailed or onComplete. isCancelled
 * is polled before the request, before the file is opened, and around every chunk.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.download

import api.ApiService
import com.oplus.uxsupportlib.uxnetwork.internal.util.closeQuietly
import com.oplus.uxsupportlib.uxnetwork.internal.util.LogUtils
import okhttp3.ResponseBody
import retrofit2.Call
import java.io.File
import java.io.FileDescriptor
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.io.SyncFailedException

/**
 * 下载文件任务的抽象类，需要子类实现 isCancelled、onStart、onProgress、onFailed、onComplete 方法
 */
internal abstract class AbstractDownloadRunnable(
    private val mApiService: ApiService,
    downloadInfo: DownloadInfo,
    private val mLogUtils: LogUtils
) : Runnable {

    /**
     * Built once per runnable from the DownloadInfo passed in. Every step mutates this same object
     * and hands it to each hook, so hooks always see the current status and byte counts.
     */
    private val taskInfo = DownloadTaskInfo(downloadInfo)

    /**
     * 该方法用于实现动态取消功能，在下载过程中的关键节点调用
     */
    protected abstract fun isCancelled(taskInfo: DownloadTaskInfo,
                                       fileDescriptor: FileDescriptor?): Boolean

    /**
     * 置任务状态 status 为 2，置其他相关字段的值后，调用该方法
     */
    protected abstract fun onStart(taskInfo: DownloadTaskInfo)

    /**
     * 更新 DownloadTaskInfo 中 downloadedByte 等字段后，调用该方法进行持久化操作
     */
    @Throws(SyncFailedException::class)
    protected abstract fun onProgress(taskInfo: DownloadTaskInfo,
                                      fileDescriptor: FileDescriptor)

    /**
     * 置任务状态 status 为错误码，置其他相关字段的值后，调用该方法
     */
    protected abstract fun onFailed(taskInfo: DownloadTaskInfo, errorMessage: String)

    /**
     * 置任务状态 status 为 5，置其他相关字段的值后，调用该方法
     */
    protected abstract fun onComplete(taskInfo: DownloadTaskInfo)

    /**
     * Failures never escape this method. Each failure branch sets a status code and calls
     * onFailed, and IO and runtime errors from any later step are caught at the bottom.
     */
    private fun execute() {
        // 动态取消
        if (isCancelled(taskInfo, null)) {
            return
        }

        // A task resumes only if bytes are already recorded and partial download is enabled. For
        // example, downloadedByte 9500 with enablePartialDownload true asks for "bytes=9500-".
        try {
            // 是否续点下载
            val resumeFromCache = taskInfo.downloadedByte > 0L && taskInfo.enablePartialDownload

            // 修改状态
            taskInfo.status = 2
            // onStart runs after status is set to 2 and before any network traffic.
            onStart(taskInfo)

            // 执行下载
            val response = createCall(taskInfo, resumeFromCache).execute()
            val responseBody = response.body()

            // A 200 in reply to a range request carries the whole file. Writing it from the seek
            // offset would put the wrong bytes after the existing data, so the task fails with
            // 1004 instead.
            if (resumeFromCache && response.code() == 200) {
                mLogUtils.debug(TAG, "Want a HTTP RANGE but a HTTP OK. Task: ${taskInfo.downloadId}.",
                    "Url: ${taskInfo.url}. ErrorBody: ${response.errorBody()?.string()}")
                responseBody?.close()
                // 下载失败，修改状态
                taskInfo.status = 1004
                onFailed(taskInfo, "Want a HTTP RANGE but a HTTP OK")
                return
            }
            // A resumed task expects 206 and a fresh one expects 200. Any other code is stored as
            // the status itself, so a 404 leaves status at 404.
            if ((resumeFromCache && response.code() != 206) ||
                (!resumeFromCache && response.code() != 200)) {
                mLogUtils.debug(
                    TAG, "Unsuccessful response. Code: ${response.code()}." +
                            " Task: ${taskInfo.downloadId}.",
                    " Url: ${taskInfo.url}. ErrorBody: ${response.errorBody()?.string()}"
                )
                responseBody?.close()
                // 下载失败，修改状态
                taskInfo.status = response.code()
                onFailed(taskInfo, "Unsuccessful response")
                return
            }

            // The code check comes first, so this branch handles an accepted code that arrives
            // without a body.
            if (responseBody == null) {
                mLogUtils.debug(TAG, "Empty response. Task: ${taskInfo.downloadId}",
                    " Url: ${taskInfo.url}")
                // 下载失败，修改状态
                taskInfo.status = 1002
                onFailed(taskInfo, "Empty response")
                return
            }

            // use() closes the body after handleResponse returns or throws.
            responseBody.use { handleResponse(resumeFromCache, it) }
        } catch (e: IOException) {
            // This also catches IOExceptions thrown from handleResponse, such as a
            // SyncFailedException from onProgress or from the final fileDescriptor sync. All of
            // them end with status 1001.
            mLogUtils.warn(TAG, "Fail to talk to service. Task: ${taskInfo.downloadId}",
                " Url: ${taskInfo.url}", e)
            // 下载失败，修改状态
            taskInfo.status = 1001
            onFailed(taskInfo, "Fail to talk to service")
        } catch (e: RuntimeException) {
            // Runtime failures, such as those raised while building or sending the request, also
            // end with status 1001.
            mLogUtils.error(TAG, "Fail to send request. Task: ${taskInfo.downloadId}",
                " Url: ${taskInfo.url}", e)
            // 下载失败，修改状态
            taskInfo.status = 1001
            onFailed(taskInfo, "Fail to send request")
        }
    }

    /**
     * 获取 Call 对象，用于下载文件
     *
     * Range 格式说明：
     *   - bytes=-500     ，从该文件末尾偏离500个字节至文件末尾的范围
     *   - bytes=9500-    ，从该文件第9500个字节至文件末尾的范围
     *   - bytes=500-999  ，从该文件第500个字节至第999个字节的范围
     */
    private fun createCall(mTaskInfo: DownloadTaskInfo, resume: Boolean): Call<ResponseBody> {
        // Only the open-ended form of Range is used, always starting at the stored downloadedByte.
        return if (resume) {
            mApiService.download(mTaskInfo.url, "bytes=${mTaskInfo.downloadedByte}-")
        } else {
            mApiService.download(mTaskInfo.url)
        }
    }

    /**
     * Returns without any callback if the task is cancelled at entry. Otherwise it either reports
     * a failure itself or hands the outcome to writeToFile.
     */
    @Throws(IOException::class)
    private fun handleResponse(resumeFromCache: Boolean, responseBody: ResponseBody) {
        // 动态取消
        if (isCancelled(taskInfo, null)) {
            return
        }

        // 某些响应中没有 Content-Length 头部，此时 responseBody.contentLength() 返回-1
        if (!resumeFromCache) {
            // On a fresh download the counters are reset, and totalByte comes from Content-Length,
            // which is -1 when the header is missing. On a resumed download the stored totalByte
            // is kept.
            taskInfo.downloadedByte = 0L
            taskInfo.totalByte = responseBody.contentLength()
        }

        // Only an exact length of 0 is rejected here.
        if (taskInfo.totalByte == 0L) {
            mLogUtils.debug(TAG, "Empty file from network. Task: ${taskInfo.downloadId}",
                " Url: ${taskInfo.url}")
            // 下载失败，修改状态
            taskInfo.status = 1002
            onFailed(taskInfo, "Empty file from network")
            return
        }

        val targetFile = File(taskInfo.localPath)
        // If the local file is shorter than the recorded progress, seeking there would leave a
        // gap, so the task fails with 1003. A longer file is accepted, and the write simply
        // overwrites it from the offset.
        if (resumeFromCache && taskInfo.downloadedByte > targetFile.length()) {
            mLogUtils.debug(TAG, "Local file length ${targetFile.length()} is smaller than " +
                    "downloaded byte ${taskInfo.downloadedByte}.Task: " +
                    "${taskInfo.downloadId}. Local file: ${targetFile.path}")
            // 下载失败，修改状态
            taskInfo.status = 1003
            onFailed(taskInfo, "Illegal local file length for resume.")
            return
        }

        var inputStream: InputStream? = null
        var randomAccessFile: RandomAccessFile? = null
        var fileDescriptor: FileDescriptor? = null
        try {
            // The "rw" mode creates the file if it is missing. A missing parent directory or a
            // path that cannot be opened surfaces as FileNotFoundException.
            inputStream = responseBody.byteStream()
            // 获取 RandomAccessFile 对象
            try {
                // "rw"：open for reading and writing
                // 如果该文件尚不存在，则首先创建该文件
                randomAccessFile = RandomAccessFile(targetFile, "rw")
                fileDescriptor = randomAccessFile.fd
                if (resumeFromCache) {
                    // Seeking puts new bytes right after the data that was already saved.
                    randomAccessFile.seek(taskInfo.downloadedByte)
                }
            } catch (e: FileNotFoundException) {
                mLogUtils.warn(TAG, "Find no file: ${taskInfo.localPath}." +
                        " Task: ${taskInfo.downloadId}", null, e)
                // 下载失败，修改状态
                taskInfo.status = 1003
                // After an open failure randomAccessFile stays null. The copy is skipped, and the
                // finally block only closes the stream.
                onFailed(taskInfo, "Find no target file")
            } catch (e: SecurityException) {
                mLogUtils.warn(TAG, "Fail to open file: ${taskInfo.localPath}", null, e)
                // 下载失败，修改状态
                taskInfo.status = 1003
                onFailed(taskInfo, "Fail to open file")
            }

            if (randomAccessFile != null && fileDescriptor != null) {
                writeToFile(inputStream, randomAccessFile, fileDescriptor)
            }
        } finally {
            try {
                // sync() pushes written data to the device before the file is closed. The inner
                // finally still closes both handles if sync throws, and that exception then
                // reaches execute().
                fileDescriptor?.sync()
            } finally {
                inputStream?.closeQuietly(TAG, mLogUtils)
                randomAccessFile?.closeQuietly(TAG, mLogUtils)
            }
        }
    }

    @Throws(SyncFailedException::class)
    private fun writeToFile(inputStream: InputStream, randomAccessFile: RandomAccessFile,
                            fileDescriptor: FileDescriptor) {
        // Each read returns at most 8192 bytes, so onProgress fires at least once per 8 KB
        // written.
        val buffer = ByteArray(8192)
        var bytesRead: Int
        // Cancellation is checked before the first read and after every chunk. A cancelled copy
        // ends with no onFailed or onComplete call from here.
        var stopped = isCancelled(taskInfo, fileDescriptor)
        while (!stopped) {
            // A read failure sets status 1002, calls onFailed and returns without checking the
            // length.
            bytesRead = try {
                inputStream.read(buffer)
            } catch (e: IOException) {
                mLogUtils.warn(TAG, "Fail to read stream from response." +
                        " Task: ${taskInfo.downloadId}.",
                    " Url: ${taskInfo.url}", e)
                // 下载失败，修改状态
                taskInfo.status = 1002
                onFailed(taskInfo, "Fail to read stream from response. Task: " +
                        "${taskInfo.downloadId}")
                return
            }

            // -1 marks the end of the stream. It is the only way the loop ends without
            // cancellation.
            if (bytesRead == -1) {
                break
            }

            try {
                randomAccessFile.write(buffer, 0, bytesRead)
            } catch (e: IOException) {
                mLogUtils.warn(TAG, "Fail to write target file: ${taskInfo.localPath}", null, e)
                // 下载失败，修改状态
                taskInfo.status = 1003
                onFailed(taskInfo, "Fail to write file")
                return
            }

            // The counter grows only after a successful write, so the progress passed to
            // onProgress matches what was written. Starting at 9500 with reads of 8192, 8192 and
            // 100, it becomes 25984.
            taskInfo.downloadedByte += bytesRead
            // 更新任务状态信息
            onProgress(taskInfo, fileDescriptor)

            // 动态取消
            stopped = isCancelled(taskInfo, fileDescriptor)
        }

        // This runs only when the stream ended normally; a cancelled task reaches neither outcome.
        if (!stopped) {
            // 如果保存的文件大小与文件总长度不一致，态度为下载失败
            if (taskInfo.downloadedByte != taskInfo.totalByte) {
                // Success requires an exact match. For example, totalByte 20000 with a stream that
                // ends at 19000 fails with 1002.
                mLogUtils.debug(TAG, "Content length mismatch, found ${taskInfo.downloadedByte}" +
                        " instead of ${taskInfo.totalByte}. Task: ${taskInfo.downloadId}.",
                    " Url: ${taskInfo.url}")
                // 下载失败，修改状态
                taskInfo.status = 1002
                onFailed(taskInfo, "Content length mismatch.")
            } else {
                mLogUtils.debug(TAG, "Download success. Task: ${taskInfo.downloadId}.",
                    " Url: ${taskInfo.url}.")
                // 修改下载状态
                taskInfo.status = 5
                onComplete(taskInfo)
            }
        }
    }

    /**
     * Runs on whatever thread executes this Runnable and blocks until the task ends.
     */
    override fun run() = execute()

    companion object {
        private const val TAG = "DownloadRunnable"
    }

    /**
     * 下载任务执行概要
     */
    internal class DownloadTaskInfo(downloadInfo: DownloadInfo) {
        /**
         * Copies the DownloadInfo fields once. Only status, downloadedByte and totalByte are
         * reassigned during a run, and changes stay in this object until a hook persists them.
         */
        val downloadId: Long = downloadInfo._id
        var status: Int = downloadInfo.status
        val url: String = downloadInfo.url
        val localPath: String = downloadInfo.localPath
        private val fileName: String = downloadInfo.fileName
        var downloadedByte: Long = downloadInfo.downloadedByte
        var totalByte: Long = downloadInfo.totalByte
        val enablePartialDownload = downloadInfo.enablePartialDownload
    }
}
