/*
 * Runs downloads on the configured callback executor. Each task keeps a record in a
 * DownloadInfoStore, and each active task has one AsynchronousDownloadRunnable registered in
 * runnableMap. enqueue inserts a PENDING record and starts a runnable under the generated id.
 * pause flips the runnable's atomic state, which the download loop picks up through isCancelled.
 * resume either undoes a pending pause or restarts a stored paused or failed task through a
 * conditional status update. cancel marks the runnable canceled and deletes its record and
 * listener. Runnable callbacks write to the store only when the stored status matches the expected
 * statuses, and they notify listeners.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.download

import android.content.Context
import android.os.SystemClock
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import api.ApiService
import com.oplus.uxsupportlib.uxnetwork.NetworkConfiguration
import com.oplus.uxsupportlib.uxnetwork.download.DownloadException
import com.oplus.uxsupportlib.uxnetwork.internal.util.LogUtils
import com.oplus.uxsupportlib.uxnetwork.internal.util.resolveBaseUrl
import listener.DownloadListener as DownloadListener2
import lordenor.download.DownloadRequest
import lordenor.download.DownloadResult
import lordenor.download.DownloadTask
import retrofit2.Retrofit
import java.io.FileDescriptor
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class DownloadManagerImpl(
    context: Context,
    retrofit: Retrofit,
    private val mLogUtils: LogUtils,
    networkConfiguration: NetworkConfiguration
) : DownloadManager {
    private val mApiService: ApiService = retrofit.create(ApiService::class.java)
    private val baseUrl: String = networkConfiguration.baseUrl
    private val executor: Executor = networkConfiguration.callbackExecutor
    /**
     * When debugEnabled is set, records live in the on-disk database. Otherwise they go to the
     * in-memory one and are lost when the process ends.
     */
    private val mDownloadInfoStore: DownloadInfoStore = if (networkConfiguration.debugEnabled) {
        DownloadInfoStore.persistent(context)
    } else {
        DownloadInfoStore.inMemory(context)
    }
    private val listenerRegistry = DownloadListenerRegistry()
    private val mPausingTasks = Collections.newSetFromMap(ConcurrentHashMap<Long, Boolean>())
    /**
     * Maps each task id to its live runnable. A runnable adds itself in its init block and removes
     * itself on completion, failure or an applied pause.
     */
    private val runnableMap = ConcurrentHashMap<Long, AsynchronousDownloadRunnable>()

    override fun enqueue(request: DownloadRequest): Long {
        return startDownload(request, null)
    }

    override fun queryDownloadInfo(downloadId: Long): DownloadTask? {
        return mDownloadInfoStore.findById(downloadId)?.toSnapshot()
    }

    override fun observeDownloadInfo(downloadId: Long): LiveData<DownloadTask?> {
        // Re-emits whenever the observed row changes. A missing row, such as a deleted or unknown
        // id, comes out as null.
        return Transformations.map(mDownloadInfoStore.observeById(downloadId), DownloadInfoMapper)
    }

    override fun resume(downloadId: Long): Boolean {
        return resumeDownload(downloadId, null)
    }

    override fun pause(downloadId: Long) {
        // Only a runnable still in STATE_RUNNING moves to STATE_PAUSING, so unknown or
        // already-pausing ids are ignored. The pause takes effect only when the loop next calls
        // isCancelled.
        runnableMap[downloadId]?.requestPause()
    }

    override fun cancel(vararg taskId: Long): Int {
        var deletedCount = 0
        taskId.forEach { downloadId ->
            runnableMap.remove(downloadId)?.markPaused()
            listenerRegistry.removeListener(downloadId)
            deletedCount += mDownloadInfoStore.deleteByIds(downloadId)
        }
        // This is the sum of deleted-row counts, so an id with no record adds 0.
        return deletedCount
    }

    private fun createDownloadInfo(
        request: DownloadRequest,
        isResumed: Boolean
    ): DownloadInfo {
        val url = resolveBaseUrl(null, request)

        // The store's insert returns the real id, and startDownload copies that id into the
        // runnable's copy of this record.
        return DownloadInfo(
            _id = 0L,
            status = DownloadInfo.PENDING,
            url = url,
            localPath = request.savingFile.canonicalPath,
            fileName = request.savingFile.name,
            downloadedByte = request.downloadedByte,
            totalByte = request.totalByte,
            lastModifyTime = System.currentTimeMillis(),
            enablePartialDownload = if (isResumed) { false } else {
                // Resumed requests always get false. The only call here passes isResumed false, so
                // the request's own flag is used.
                request.enablePartialDownload
            }
        )
    }

    private fun startDownload(
        request: DownloadRequest,
        listener: DownloadListener2?
    ): Long {
        val downloadInfo = createDownloadInfo(request, false)
        // The record must be inserted before the runnable is built. Its init block registers under
        // downloadInfo._id, and every callback updates the store by that id.
        val downloadId = mDownloadInfoStore.insert(downloadInfo)
        // enqueue passes a null listener, so no listener is registered on that path.
        listener?.let { listenerRegistry.setListener(downloadId, listener) }
        AsynchronousDownloadRunnable(
            apiService = mApiService,
            downloadInfo = downloadInfo.copy(_id = downloadId),
            mDownloadInfoStore = mDownloadInfoStore,
            mDownloadListenerStore = listenerRegistry,
            mPausingTasks = mPausingTasks,
            mRunnableMap = runnableMap,
            mLogUtils = mLogUtils
        ).also(executor::execute)
        return downloadId
    }

    private fun resumeDownload(downloadId: Long, listener: DownloadListener2?): Boolean {
        val runnable = runnableMap[downloadId]

        // If a pause was requested but not yet applied, cancelPending puts the runnable back to
        // RUNNING and the same run simply continues, with no new runnable.
        if (runnable != null && runnable.cancelPending()) {
            return true
        }

        val info = mDownloadInfoStore.findById(downloadId) ?: return false
        // The switch to PENDING happens only from PAUSED or a retryable error. The stored byte
        // count stays, as the new run continues from it.
        // ERROR_CANNOT_RESUME, running and finished tasks return false.
        val resumeDownload = mDownloadInfoStore.updateStatus(
            downloadId,
            DownloadInfo.PENDING,
            System.currentTimeMillis(),
            false,
            DownloadInfo.PAUSED,
            DownloadInfo.HTTP_REQUEST_ERROR,
            DownloadInfo.HTTP_DATA_ERROR,
            DownloadInfo.FILE_ERROR
        )

        // A runnable starts only if the conditional switch succeeded. A second resume after a
        // successful one finds PENDING, which is not among the expected statuses, so it gets
        // false.
        if (resumeDownload) {
            listener?.let { listenerRegistry.setListener(downloadId, it) }
            executor.execute(
                AsynchronousDownloadRunnable(
                    apiService = mApiService,
                    downloadInfo = info,
                    mDownloadInfoStore = mDownloadInfoStore,
                    mDownloadListenerStore = listenerRegistry,
                    mPausingTasks = mPausingTasks,
                    mRunnableMap = runnableMap,
                    mLogUtils = mLogUtils
                )
            )
        }

        return resumeDownload
    }

    /**
     * Runs one task through AbstractDownloadRunnable and reacts to its callbacks. The state moves
     * RUNNING to PAUSING via requestPause, PAUSING back to RUNNING via cancelPending, or PAUSING
     * to PAUSED via isCancelled, and markPaused sets CANCELED from any state. The lock keeps the
     * two exits from PAUSING exclusive, so a pause is never both undone and applied.
     */
    private class AsynchronousDownloadRunnable(
        apiService: ApiService,
        downloadInfo: DownloadInfo,
        private val mDownloadInfoStore: DownloadStatusUpdater,
        private val mDownloadListenerStore: DownloadListenerStore,
        private val mPausingTasks: MutableSet<Long>,
        private val mRunnableMap: ConcurrentHashMap<Long, AsynchronousDownloadRunnable>,
        private val mLogUtils: LogUtils
    ) : AbstractDownloadRunnable(apiService, downloadInfo, mLogUtils) {
        private val state = AtomicInteger(STATE_RUNNING)
        private var lastSavedBytes = 0L
        /**
         * Both values start at 0, so the first onProgress call saves progress once the device has
         * been up for more than 2 seconds of elapsedRealtime.
         */
        private var lastSavedTime = 0L
        private val lock = ReentrantLock()

        init {
            // Registering in init puts the runnable in the map before the executor runs it, so
            // pause and resume can reach it at once. A later runnable for the same id replaces
            // this entry.
            mRunnableMap[downloadInfo._id] = this
        }

        override fun onStart(downloadInfo: DownloadTaskInfo) {
            // Writes the info's status only while the stored status is still PENDING.
            updateStatus(downloadInfo, DownloadInfo.PENDING)
        }

        override fun onProgress(downloadInfo: DownloadTaskInfo, fileDescriptor: FileDescriptor) {
            val downloadId = downloadInfo.downloadId
            val currentTime = SystemClock.elapsedRealtime()
            // For example, with lastSavedBytes at 0, a callback at 70,000 bytes saves because
            // 70,000 exceeds 65,536. A callback at 60,000 bytes saves only if more than 2,000 ms
            // have passed.
            val currentBytes = downloadInfo.downloadedByte

            // Persist progress at most every 64 KiB or every 2 seconds
            if (currentBytes - lastSavedBytes > BUFFER_SIZE ||
                currentTime - lastSavedTime > PROGRESS_UPDATE_INTERVAL
            ) {
                // The file is synced before the byte count is stored, so the stored count does not
                // run ahead of the data forced to disk.
                fileDescriptor.sync()
                // The write applies only while the record is PENDING or DOWNLOADING, so a paused
                // or deleted record is not overwritten.
                updateProgress(downloadInfo, DownloadInfo.PENDING, DownloadInfo.DOWNLOADING)
                lastSavedBytes = currentBytes
                lastSavedTime = currentTime
                mDownloadListenerStore.notifyListeners(downloadId)
            }
        }

        override fun onComplete(downloadInfo: DownloadTaskInfo) {
            val downloadId = downloadInfo.downloadId
            // The two-argument remove drops the entry only if it still maps to this runnable, so a
            // newer runnable under the same id stays registered.
            mRunnableMap.remove(downloadId, this)
            // dispatchResult notifies listeners first and runs the store write afterwards. Here
            // the final progress is written only if the record is still DOWNLOADING.
            dispatchResult(
                downloadId = downloadId,
                result = DownloadResult.Success(downloadId),
                callback = { updateProgress(downloadInfo, DownloadInfo.DOWNLOADING) }
            )
        }

        override fun onFailed(downloadInfo: DownloadTaskInfo, message: String) {
            val downloadId = downloadInfo.downloadId
            mRunnableMap.remove(downloadId, this)
            dispatchResult(
                downloadId = downloadId,
                result = DownloadResult.Failure(
                    taskId = downloadId,
                    throwable = DownloadException(DownloadInfo.normalizeErrorCode(downloadInfo.status), message)
                ),
                callback = { updateStatus(downloadInfo, DownloadInfo.DOWNLOADING) }
            )
        }

        override fun isCancelled(downloadInfo: DownloadTaskInfo, fileDescriptor: FileDescriptor?): Boolean {
            val downloadId = downloadInfo.downloadId
            // The CANCELED check runs without the lock and returns true without touching the
            // store, because cancel deletes the record.
            if (state.get() == STATE_CANCELED) {
                mLogUtils.debug(
                    TAG,
                    "Download request canceled. Task: ${downloadInfo.downloadId}.",
                    " Url: ${downloadInfo.url}"
                )
                return true
            }
            lock.withLock {
                // Only a pending pause is applied here. In any other state this returns false and
                // the loop goes on, and a CANCELED set after the first check is caught on the next
                // call.
                if (!state.compareAndSet(STATE_PAUSING, STATE_PAUSED)) {
                    return false
                }
                mRunnableMap.remove(downloadId, this)
                // Setting PAUSED here makes the following write store PAUSED with the synced byte
                // count, but only if the record is DOWNLOADING or PENDING.
                downloadInfo.status = DownloadInfo.PAUSED
                fileDescriptor?.sync()

                dispatchResult(
                    downloadId = downloadId,
                    result = DownloadResult.Pending(downloadId),
                    callback = {
                        updateProgress(
                            downloadInfo,
                            DownloadInfo.DOWNLOADING,
                            DownloadInfo.PENDING
                        )
                    }
                )
                mLogUtils.debug(
                    TAG,
                    "Download request paused. Task: ${downloadInfo.downloadId}.",
                    " Url: ${downloadInfo.url}"
                )
            }
            // Returning true tells the loop to stop, whether the task was paused here or canceled
            // above.
            return true
        }

        private fun dispatchResult(
            downloadId: Long,
            result: DownloadResult,
            callback: () -> Boolean
        ) {
            mDownloadListenerStore.notifyListeners(downloadId)
            callback()
        }

        /**
         * This runs under the same lock as isCancelled. A resume therefore either undoes the pause
         * before the loop applies it, or finds it already applied and falls back to resuming from
         * the stored status.
         */
        fun cancelPending(): Boolean = lock.withLock {
            state.compareAndSet(STATE_PAUSING, STATE_RUNNING)
        }

        fun markPaused() {
            // This overwrites any state, so even a runnable in the middle of a pause stops at its
            // next isCancelled without writing PAUSED.
            state.set(STATE_CANCELED)
        }

        fun requestPause(): Boolean = state.compareAndSet(STATE_RUNNING, STATE_PAUSING)

        /**
         * Stores info.status only if the stored status is one of expectedStatuses, and always
         * writes enablePartialDownload as false.
         */
        private fun updateStatus(info: DownloadTaskInfo, vararg expectedStatuses: Int): Boolean {
            return mDownloadInfoStore.updateStatus(
                downloadId = info.downloadId,
                status = info.status,
                lastModifyTime = System.currentTimeMillis(),
                enablePartialDownload = false,
                expectedStatuses = *expectedStatuses
            )
        }

        /**
         * Writes the status and both byte counts under the same expected-status condition, and
         * returns whether the store applied it.
         */
        private fun updateProgress(info: DownloadTaskInfo, vararg expectedStatuses: Int): Boolean {
            return mDownloadInfoStore.updateProgress(
                downloadId = info.downloadId,
                status = info.status,
                downloadedByte = info.downloadedByte,
                totalByte = info.totalByte,
                lastModifyTime = System.currentTimeMillis(),
                expectedStatuses = *expectedStatuses
            )
        }

        companion object {
            // Atomic state flags for the runnable
            private const val STATE_RUNNING = 0    // Initial state, download running
            private const val STATE_PAUSING = 1    // Pause requested, not yet applied
            private const val STATE_PAUSED = 2     // Pause applied
            private const val STATE_CANCELED = 3   // Task canceled
            // Thresholds for persisting download progress
            private const val BUFFER_SIZE = 64 * 1024L
            /**
             * Both thresholds are compared with strict greater-than, so exactly 65,536 new bytes
             * or exactly 2,000 ms do not yet trigger a save.
             */
            private const val PROGRESS_UPDATE_INTERVAL = 2000 // 2s in millis
        }
    }

    /**
     * Lets Transformations.map turn each emitted row into a snapshot, with a null row mapped to
     * null.
     */
    private object DownloadInfoMapper : Function<DownloadInfo?, DownloadTask?> {
        override fun apply(input: DownloadInfo?) = input?.toSnapshot()
    }

    private companion object {
        const val TAG = "DownloadManagerImpl"
    }
}
