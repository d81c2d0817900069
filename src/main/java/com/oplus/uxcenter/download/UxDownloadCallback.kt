/*
 * Watches the LiveData of one download task at a time and reports the final outcome to the owning
 * app by a permission-protected broadcast. setListener first removes any earlier observer, then
 * attaches a UxObserver with observeForever on the main thread. The observer counts failures and
 * records a retry time through UxCenterManager. On final failure or success it calls
 * removeCallback and then broadcasts. On success the archive is first unzipped and renamed on a
 * fixed thread pool, and the broadcast reports whether that worked. Only the observer still held
 * by its UxDownloadCallback broadcasts, so a replaced observer stays silent.
 */
package com.oplus.uxcenter.download

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.oplus.uxcenter.UxCenterManager
import com.oplus.uxcenter.manager.UxInnerManager
import com.oplus.uxcenter.pool.UxThreadPool
import com.oplus.lordenor.common.UxLog
import core.util.MainThreadRunner
import java.lang.ref.WeakReference
import lordenor.download.DownloadTask

internal class UxDownloadCallback(private val context: Context) {
    companion object {
        private const val LOG_MODULE = "UxCenterModule"
        private const val TAG = "UxDownloadCallback"
        private const val KEY_TASK_ID = "task_id"
        private const val KEY_MODULE = "module"
        private const val KEY_TOTAL_SIZE = "total_size"
        private const val KEY_TASK_STATUS = "status"
        private const val KEY_TASK_REASON = "fail_reason"
        private const val STATUS_FAILED = 4
        private const val STATUS_SUCCESSFUL = 5
        private const val UX_ERROR_UNZIP_FAILED = 2001

        /**
         * The intent is restricted to packageName, and receivers must hold the CENTER_SAFE
         * permission. The reason is attached only on failure. For example, the success path always
         * passes 2001, but it is dropped when the unzip succeeded.
         */
        fun sendBroadcast(
            context: Context,
            taskId: Long,
            packageName: String,
            moduleName: String,
            totalSize: Long,
            success: Boolean,
            reason: Int? = null
        ) {
            UxLog.info(
                LOG_MODULE,
                TAG,
                "sendBroadcast  taskId:$taskId" +
                        "  pkg:$packageName" +
                        "  module:$moduleName" +
                        "  success:$success"
            )
            val intent = Intent("com.oplus.uxCenter.DOWNLOAD_STATUS")
            intent.setPackage(packageName)
            intent.putExtra(KEY_TASK_ID, taskId)
            intent.putExtra(KEY_MODULE, moduleName)
            intent.putExtra(KEY_TOTAL_SIZE, totalSize)
            intent.putExtra(KEY_TASK_STATUS, success)
            if (!success && reason != null) {
                intent.putExtra(KEY_TASK_REASON, reason)
            }
            context.sendBroadcast(intent, "com.oplus.uxcenter.permission.CENTER_SAFE")
        }
    }

    /**
     * 下载任务的回调，Task参考[DownloadTask]
     * 对于已经失败的任务，会移除该任务的监听
     * 下载失败后会重试，最多3次
     */
    class UxObserver(
        private val context: Context,
        private val taskId: Long,
        private val pkg: String,
        private val module: String,
        private val removeCallback: (pkg: String, module: String, taskId: Long) -> Unit,
        uxDownloadCallback: UxDownloadCallback
    ) : Observer<DownloadTask> {
        /**
         * Three failures are retried: the count goes 0→1→2→3, and the fourth failure meets the >=
         * 3 check and becomes final.
         */
        private var retryCount: Int = 0
        /**
         * The reference is weak because observeForever keeps this observer alive. If the callback
         * object has been collected, get() returns null, the identity check fails and nothing is
         * broadcast.
         */
        private val callbackRef: WeakReference<UxDownloadCallback> = WeakReference(uxDownloadCallback)

        override fun onChanged(task: DownloadTask) {
            handleStatus(task)
        }

        fun handleStatus(task: DownloadTask) {
            when (task.status) {
                STATUS_FAILED -> {
                    // Reason 1004 ends the task at once, whatever the retry count.
                    if (retryCount >= 3|| task.reason == 1004) {
                        UxLog.info(
                            LOG_MODULE, TAG, "download all retry failed taskId:${taskId}" +
                                    "   reason:${task.reason}"
                        )
                        val callback = callbackRef.get()
                        // An observer replaced by a later setListener returns here without calling
                        // removeCallback or broadcasting.
                        if (callback?.observer != this){
                            UxLog.warn(LOG_MODULE, TAG, "sendBroadcast call is difference")
                            return
                        }
                        removeCallback.invoke(pkg,module,taskId)
                        sendBroadcast(context, taskId, pkg, module, task.totalByte, false, task.reason)
                    } else {
                        // On a non-final failure the observer stays attached and waits for the
                        // next status change.
                        UxLog.info(
                            LOG_MODULE, TAG, "download failed and retry:$retryCount" +
                                    "   taskId:$taskId" +
                                    "   reason:${task.reason}"
                        )
                        //失败后重试
                        retryCount++
                        UxCenterManager.getInstance(context)
                            .recordDownloadTime(pkg, module, taskId)
                    }
                }
                STATUS_SUCCESSFUL -> {
                    UxLog.info(LOG_MODULE, TAG, "download success. taskId:$taskId")
                    //解压重命名，再回调通知成功
                    val callback = callbackRef.get()
                    if (callback?.observer != this){
                        UxLog.warn(LOG_MODULE, TAG, "sendBroadcast call is difference")
                        return
                    }
                    // removeCallback runs on the main thread before the unzip is scheduled.
                    removeCallback.invoke(pkg,module,taskId)
                    // Unzip and rename run off the main thread. The broadcast is sent from the
                    // pool thread only after they finish.
                    UxThreadPool.instance.executeFixed {
                        val success = UxInnerManager.getInstance(context)
                            .unzipAndRenameFile(pkg, module, taskId)
                        sendBroadcast(context, taskId, pkg, module, task.totalByte, success,UX_ERROR_UNZIP_FAILED)
                    }
                }
                //其它状态
                else -> {
                    // 不需要处理、等待下载即可
                }
            }
        }
    }

    /**
     * These fields are written under the lock, but observer is assigned later on the main thread.
     * A removeListener block that runs before that assignment sees the previous observer.
     */
    private var liveData: LiveData<DownloadTask>? = null
    private var observer: Observer<DownloadTask>? = null

    @Synchronized
    fun setListener(
        liveData: LiveData<DownloadTask>?,
        taskId: Long,
        pkg: String,
        module: String,
        removeCallback: (pkg: String, module: String, taskId: Long) -> Unit
    ) {
        // removeListener locks the same instance monitor, and that lock is reentrant, so calling
        // it here does not deadlock.
        removeListener()
        // A null liveData is still stored, which replaces the previous one, but no observer is
        // created for it.
        if (liveData == null){
            UxLog.warn(LOG_MODULE, TAG, "setListener liveData is null")
        }
        this.liveData = liveData
        // observeForever has to be called on the main thread. The observer ignores lifecycle
        // events and stays attached until removeObserver runs.
        MainThreadRunner.runOnMainThread {
            liveData?.let {
                UxObserver(
                    context,
                    taskId,
                    pkg,
                    module,
                    removeCallback,
                    this
                ).also { observer->
                    this.observer = observer
                    it.observeForever(observer)
                }
            }
        }
    }

    @Synchronized
    fun removeListener() {
        // liveData is read when removeListener is called. The block reads observer when it runs
        // on the main thread.
        val liveData =  liveData
        MainThreadRunner.runOnMainThread {
            val observer =  observer
            // Nothing is removed until both a LiveData and an observer have been set.
            if (liveData != null && observer != null) {
                liveData.removeObserver(observer)
            }
        }
    }
}
