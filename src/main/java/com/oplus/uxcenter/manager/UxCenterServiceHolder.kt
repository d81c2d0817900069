/*
 * Exposes resource version and download operations to other processes through a binder stub, and
 * hands each call to the UxCenterManager singleton built from the holder's context. Each stub
 * method does little more than check for null input and forward the call. A null request is
 * handled in one of three ways: it is logged and answered with a fallback value, it is replaced by
 * a default config, or it is rejected with UxCenterException. The companion keeps one holder per
 * process, so the binder returned by binder always belongs to that one instance.
 */
package com.oplus.uxcenter.manager

import android.content.Context
import android.os.IBinder
import app.version.VersionCallback
import com.oplus.uxcenter.IUxCenterService
import com.oplus.uxcenter.UxCenterConfig
import com.oplus.uxcenter.UxCenterManager
import com.oplus.uxcenter.UxDownloadRequestEntity
import com.oplus.uxcenter.UxVersionRequestEntity
import com.oplus.uxcenter.UxVersionResponseEntity
import com.oplus.uxcenter.exception.UxCenterException
import com.oplus.lordenor.common.UxLog

internal class UxCenterServiceHolder(mContext: Context) {

    /**
     * Kept as given to the first getInstance call; every stub method builds
     * UxCenterManager.getInstance from it.
     */
    private val context = mContext

    private val mCenterBinder = object : IUxCenterService.UxCenterServiceStub() {

        // A null request is logged and answered with null rather than an exception, so callers
        // must handle a null response.
        override fun queryVersion(requestEntity: UxVersionRequestEntity?): UxVersionResponseEntity? {
            return if (requestEntity != null) {
                UxCenterManager.getInstance(context).fetchVersionResponse(requestEntity)
            } else {
                UxLog.debug("UxCenterModule", "UxCenterService", "checkNewResourcesVersion packageName or resourceId is null")
                null
            }

        }

        // Unlike queryVersion, a null request here throws UxCenterException; results go to a new
        // VersionCallback and are not returned.
        override fun requestVersion(delayMillis: Int, packageName: String, module: String, requestEntity: UxVersionRequestEntity?) {
            if (requestEntity == null) {
                throw UxCenterException("asyncCheckNewResourcesVersion requestEntity is null")
            } else {
                UxCenterManager.getInstance(context).requestVersionInfo(
                    delayMillis, packageName, module, requestEntity, VersionCallback(context)
                )
            }
        }

        override fun cancelTask(packageName: String, module: String) {
            UxCenterManager.getInstance(context).deleteFile(packageName, module)
        }

        // Stores the request with its delay through saveVersionRequest; a null request throws
        // before anything is stored.
        override fun startVersionCheck(packageName: String, module: String, delayMillis: Long, requestEntity: UxVersionRequestEntity?) {
            if (requestEntity == null) {
                throw UxCenterException("addPollingTask requestEntity is null")
            } else {
                UxCenterManager.getInstance(context).saveVersionRequest(packageName, module, delayMillis, requestEntity)
            }
        }

        // A null config is replaced by UxCenterConfig.createDefault(); a given config has
        // ensureDownloadConfig() applied to it in place before it is saved.
        override fun initConfig(packageName: String, module: String, config: UxCenterConfig?) {
            UxCenterManager.getInstance(context).saveConfig(
                packageName, module, config?.apply { ensureDownloadConfig() } ?: UxCenterConfig.createDefault()
            )
        }

        // Returns the id from enqueueDownload, or -1 when the request is null, so callers must
        // treat -1 as "not started".
        override fun startDownload(packageName: String, module: String, requestEntity: UxDownloadRequestEntity?): Long {
            return if (requestEntity != null) {
                UxCenterManager.getInstance(context).enqueueDownload(packageName, module, requestEntity)
            } else {
                UxLog.debug("UxCenterModule", "UxCenterService", "enqueueDownloadResources UxDownloadEntity is null")
                -1L
            }
        }

        // A null id array is only logged; otherwise the array is copied to a List for
        // removeDownloadRecords.
        override fun cancelDownloads(packageName: String, module: String, ids: LongArray?) {
            ids?.let {
                UxCenterManager.getInstance(context).removeDownloadRecords(packageName, module, ids.toList())
            } ?: UxLog.debug("UxCenterModule", "UxCenterService", "cancelDownloadTasks taskIds is null")
        }

        // Returns a single-element array holding -1 when the list is null, which callers can tell
        // apart from a real result only by its content.
        override fun queryDownloads(packageName: String, module: String, ids: MutableList<UxDownloadRequestEntity>?): LongArray {
            ids?.let {
                return UxCenterManager.getInstance(context).queryDownloadInfos(packageName, module, ids).toLongArray()
            } ?: UxLog.debug("UxCenterModule", "UxCenterService", "enqueueDownloadResources UxDownloadEntity is null")
            return longArrayOf(-1L)
        }

        override fun pauseTask(packageName: String, module: String, downloadId: Long) {
            UxCenterManager.getInstance(context).updateDownloadProgress(
                packageName, module, downloadId
            )
        }

        override fun resumeTask(packageName: String, module: String, downloadId: Long) {
            UxCenterManager.getInstance(context).recordDownloadTime(packageName, module, downloadId)
        }

        override fun updateTask(packageName: String, module: String, downloadId: Long) {
            UxCenterManager.getInstance(context).updateDownloadState(packageName, module, downloadId)
        }
    }


    /**
     * Rebuilt from the same stub on each read, so every caller binds to the same service object.
     */
    val binder: IBinder
        get() {
            return mCenterBinder.asBinder()
        }

    companion object {
        @Volatile
        private var instance: UxCenterServiceHolder? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists, and
         * the second null check inside the lock on the companion's class stops two threads from
         * each creating a holder. Later context arguments are ignored.
         */
        fun getInstance(context: Context): UxCenterServiceHolder {
            return instance ?: synchronized(javaClass) {
                instance ?: UxCenterServiceHolder(context).also {
                    instance = it
                }
            }
        }
    }
}
