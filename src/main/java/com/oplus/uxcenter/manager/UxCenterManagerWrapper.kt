/*
 * Implements UxCenterManager2 by handing polling schedules and per-module config to UxInnerManager
 * and UxConfigManager, and version checks and downloads to a UxNetworkManager. Each download
 * request goes through enqueueDownload. It reuses an existing task for the same resource via
 * reuseOrRedownload, or starts a new one via startDownload. Both paths bind a UxDownloadCallback
 * to the task's live data and keep it in an in-memory map keyed by package, module and task id.
 * Cancel and remove drop that callback and delete the task's files. recordDownloadTime resumes a
 * task when its callback is present, or otherwise rebuilds the request from the stored task record
 * and starts it again.
 */
package com.oplus.uxcenter.manager

import android.content.Context
import android.os.BatteryManager
import com.oplus.uxcenter.UxCenterConfig
import com.oplus.uxcenter.UxDownloadRequestEntity
import com.oplus.uxcenter.UxVersionRequestEntity
import com.oplus.uxcenter.UxVersionResponseEntity
import com.oplus.uxcenter.download.UxDownloadCallback
import com.oplus.uxcenter.exception.UxCenterException
import com.oplus.uxcenter.pool.UxThreadPool
import com.oplus.lordenor.common.NetworkUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.uxlinehelper.entity.UxDownloadConfig
import app.download.db.DownloadInfoEntity
import lordenor.download.DownloadRequest
import core.util.FileUtils
import app.http.HttpRequest
import app.http.Result2
import app.resource.ConfigStore
import app.resource.ResourceConfig
import lordenor.util.FileUtils as FileCleaner
import app.version.ResultCallback
import java.io.File

class UxCenterManagerWrapper(private val context: Context) : UxCenterManager2 {

    private var networkManager = UxNetworkManager(context)

    private val resourceStore = ConfigStore.getInstance(context).store

    /**
     * Holds the live download callbacks. Entries are added only by putCallback and removed by
     * clearCallback, which is reached directly, from cancel and remove, or through the reference
     * handed to each callback's setListener.
     */
    private val callbacks = mutableMapOf<String?, UxDownloadCallback?>()

    private val configManager = UxConfigManager.getInstance(context)

    /**
     * Despite its name, this only stops polling: it drops the stored auto-check request and
     * cancels the scheduled check task. No files are touched.
     */
    override fun deleteFile(packageName: String, module: String) {
        UxLog.d(
            "UxCenterModule",
            "UxCenterManagerWrapper",
            "remove all polling task: $packageName  $module"
        )
        configManager.removeAutoCheckTask(packageName, module)
        UxInnerManager.getInstance(context).cancelCheckTask(packageName, module)
    }

    /**
     * Schedules a periodic check every pollingIntervalDay and stores the request entity, so the
     * scheduled task and its request are registered together.
     */
    override fun saveVersionRequest(
        packageName: String,
        module: String,
        pollingIntervalDay: Long,
        pollingRequestEntity: UxVersionRequestEntity
    ) {
        UxLog.d(
            "UxCenterModule",
            "UxCenterManagerWrapper",
            "addPollingTask entity:$packageName  $module  $pollingIntervalDay"
        )
        UxInnerManager.getInstance(context).scheduleCheckTask(packageName, module, pollingIntervalDay)
        configManager.addAutoCheckTask(packageName, module, pollingRequestEntity)
    }

    override fun saveConfig(packageName: String, module: String, config: UxCenterConfig) {
        UxLog.d(
            "UxCenterModule",
            "UxCenterManagerWrapper",
            "updateConfig entity:$packageName  $module"
        )
        configManager.updateConfig(packageName, module, config)
    }

    /**
     * A task is looked up by resource alone, so a second request for the same resource goes
     * through reuseOrRedownload instead of creating a parallel task.
     */
    override fun enqueueDownload(packageName: String, module: String, entity: UxDownloadRequestEntity): Long {
        val savingFileTask = networkManager.queryDownloadTaskByResource(packageName, module, entity.resource)

        if (savingFileTask != null) {
            return reuseOrRedownload(packageName, module, entity, savingFileTask)
        } else {
            return startDownload(packageName, module, entity)
        }
    }

    /**
     * First clears the module's tasks through the network manager, then resumes every task still
     * returned for that package and module.
     */
    override fun registerListener(resource: ResourceConfig) {
        networkManager.clearTasks(resource.packageName, resource.module)

        val tasks = networkManager.queryDownloadTasks(resource.packageName, resource.module)

        tasks.forEach {
            recordDownloadTime(it.packageName, it.module, it.taskId)
        }
    }

    /**
     * Enqueues each entity in order and returns one id per entity; an id is -1 when startDownload
     * refuses because of the download conditions.
     */
    override fun queryDownloadInfos(
        packageName: String,
        module: String,
        entity: List<UxDownloadRequestEntity>
    ): List<Long> {
        UxLog.d(
            "UxCenterModule",
            "UxCenterManagerWrapper",
            "executeDownloadResource pkg:$packageName  entity:$entity",
            true
        )
        if (entity.isEmpty()) {
            throw UxCenterException("executeDownloadResource entity is empty")
        }

        return entity.map {
            enqueueDownload(packageName, module, it)
        }
    }

    /**
     * Despite its name, this cancels the task. Only when the network manager returns the cancelled
     * task are its callback dropped and its saving file and unzip directory deleted.
     */
    override fun updateDownloadProgress(packageName: String, module: String, taskId: Long) {
        UxLog.d("UxCenterModule", "UxCenterManagerWrapper", "cancelDownload taskId:$taskId")
        val task = networkManager.cancelDownload(packageName, module, taskId)
        if (task != null) {
            clearCallback(packageName, module, taskId)
            FileCleaner.deleteRecursively(task.savingFile)
            FileCleaner.deleteRecursively(task.unzipDir)
        }
    }

    /**
     * Despite its name, this only pauses the task; the callback stays registered, so a later
     * recordDownloadTime resumes it instead of re-downloading.
     */
    override fun updateDownloadState(packageName: String, module: String, taskId: Long) {
        UxLog.d("UxCenterModule", "UxCenterManagerWrapper", "pauseDownload taskId:$taskId")
        networkManager.pauseDownload(packageName, module, taskId)
    }

    /**
     * Runs the HTTP check on the fixed pool, so the callback fires on a pool thread. A successful
     * response with non-null data goes to onReject; every other outcome, including a null
     * response, goes to onAccept with whatever data exists.
     */
    override fun requestVersionInfo(
        type: Int,
        packageName: String,
        module: String,
        requestEntity: UxVersionRequestEntity,
        callback: ResultCallback
    ) {
        UxThreadPool.instance.executeFixed {
            val response = fetchVersionResponse(requestEntity)
            if (response != null && response.success) {
                if (response.data != null) {
                    callback.onReject(type, packageName, module, response.data)
                    return@executeFixed
                }
            }

            callback.onAccept(type, packageName, module, response?.data)
        }
    }

    /**
     * Blocking call: it performs the request on the calling thread, which is why
     * requestVersionInfo wraps it in the thread pool.
     */
    override fun fetchVersionResponse(requestEntity: UxVersionRequestEntity): UxVersionResponseEntity? {
        UxLog.d(
            "UxCenterModule",
            "UxCenterManagerWrapper",
            "executeCheckNewVersion:$requestEntity",
            true
        )
        val builder = HttpRequest.newBuilder().setUrl(requestEntity.url)
        // Header values are cast unchecked to strings, so a non-string value only fails when the
        // builder or request reads it.
        requestEntity.header?.let {
            @Suppress("UNCHECKED_CAST")
            builder.addHeaders(it as Map<String, String>)
        }
        val body = requestEntity.body
        // The request falls back to GET when there is no body, or when setBody returns null for
        // the given body.
        if (body == null || builder.setBody("application/json", body) == null) {
            builder.get()
        }

        return when (val result = networkManager.upload(builder.build())) {
            is Result2.Success -> {
                UxLog.d(
                    "UxCenterModule",
                    "UxCenterManagerWrapper",
                    "responseSuccess data:${result.data}",
                    true
                )
                // On success, the payload must be a String, or this cast throws.
                UxVersionResponseEntity(true, result.data as String)
            }
            is Result2.Error -> {
                UxLog.e("UxCenterModule", "UxCenterManagerWrapper", "responseFailed error:${result.throwable}")
                // On error, the failure is reported as an unsuccessful entity carrying the
                // throwable's message, which may be null.
                UxVersionResponseEntity(false, result.throwable.message)
            }
            else -> {
                // Any other Result2 variant yields null, which requestVersionInfo passes to
                // onAccept.
                null
            }
        }
    }

    /**
     * Despite its name, this resumes a download. An existing callback means the task is still
     * tracked, so a plain resume is enough; without one, the task is rebuilt and started again.
     */
    override fun recordDownloadTime(packageName: String, module: String, taskId: Long) {
        val downloadCallback = getCallback(packageName, module, taskId)
        if (downloadCallback != null) {
            val result = networkManager.resumeDownload(packageName, module, taskId)
            UxLog.d("UxCenterModule", "UxCenterManagerWrapper", "resumeDownload taskId:$taskId  resule:$result")
        } else {
            UxLog.e("UxCenterModule", "UxCenterManagerWrapper", "resumeDownload callback is null and need reDownload")
            val dbEntity = networkManager.queryDownloadTask(packageName, module, taskId)

            if (dbEntity == null) {
                UxLog.e(
                    "UxCenterModule",
                    "UxCenterManagerWrapper",
                    "resumeDownload cannot find pkg:$packageName  taskId:$taskId"
                )
                return
            }

            // Rebuilds the original request from the stored record so startDownload can recreate
            // the same task.
            val entity = UxDownloadRequestEntity(
                dbEntity.resource, dbEntity.url,
                dbEntity.version, dbEntity.totalByte,
                dbEntity.md5, dbEntity.unzipDir,
                dbEntity.otherParam
            )
            // Carrying the stored id over keeps the restart tied to the existing record, because
            // startDownload passes it to setByteRange.
            entity.taskId = dbEntity.id
            startDownload(packageName, module, entity)
        }
    }

    /**
     * Same cleanup as a single cancel, applied to each task that syncDownloadTasks returns. An
     * empty id list is rejected before anything runs.
     */
    override fun removeDownloadRecords(packageName: String, module: String, taskIds: List<Long>) {
        if (taskIds.isEmpty()) {
            throw UxCenterException("cancelDownload taskIds is empty")
        }

        UxLog.d("UxCenterModule", "UxCenterManagerWrapper", "cancelDownload taskId:$taskIds")
        val tasks = networkManager.syncDownloadTasks(packageName, module, taskIds)

        tasks.forEach {
            clearCallback(packageName, module, it.taskId)
            FileCleaner.deleteRecursively(it.savingFile)
            FileCleaner.deleteRecursively(it.unzipDir)
        }
    }

    private fun putCallback(
        packageName: String,
        module: String,
        taskId: Long,
        callback: UxDownloadCallback
    ) {
        callbacks[buildCallbackKey(packageName, module, taskId)] = callback
    }

    private fun clearCallback(packageName: String, module: String, taskId: Long) {
        callbacks.remove(buildCallbackKey(packageName, module, taskId))?.removeListener()
    }

    /**
     * Synchronized on this instance. It is reentrant, so reuseOrRedownload can reach it through
     * recordDownloadTime while already holding the lock.
     */
    @Synchronized
    private fun startDownload(
        packageName: String,
        module: String,
        requestEntity: UxDownloadRequestEntity
    ): Long {

        // Returns -1 without enqueuing when isDownloadAllowed refuses; callers get that value in
        // place of a task id.
        if (!isDownloadAllowed(UxConfigManager.getInstance(context).getDownloadConfig(packageName, module))) {
            UxLog.d(
                "UxCenterModule",
                "UxCenterManagerWrapper",
                "downloadResource pkg:$packageName  entity: $requestEntity invalidate failed",
                true
            )
            return -1
        }

        UxLog.d(
            "UxCenterModule",
            "UxCenterManagerWrapper",
            "downloadResource pkg:$packageName  entity: $requestEntity",
            true
        )
        val downloadManager = networkManager

        val url = requestEntity.url

        // Uses the resource's stored download directory. If none is stored, it falls back to a
        // per-package, per-module cache path.
        var downloadDir = getResourcePath(packageName, module)
        if (downloadDir == null) {
            downloadDir = String.format("/data/oplus/uxres/%s/%s/cache", packageName, module)
        }

        // The zip path comes from the directory and the md5, so the same md5 in the same directory
        // maps to the same file.
        val savingFile = FileUtils.buildZipPath(downloadDir, requestEntity.md5)
        val file = File(savingFile)
        val downloadRequestEntity = DownloadRequest.DownloadRequestBuilder(url, file)
            .setByteRange(requestEntity.taskId, requestEntity.totalByte)
            .setEnablePartialDownload(true)
            .build()

        val taskId = downloadManager.enqueueDownload(packageName, module, requestEntity, downloadRequestEntity)

        // An existing callback for this id is reused and rebound rather than duplicated, so one
        // task keeps one map entry.
        var callback = getCallback(packageName, module, taskId)
        if (callback == null) {
            callback = UxDownloadCallback(context)
        }
        callback.setListener(
            downloadManager.queryDownloadTaskAsLiveData(packageName, module, taskId),
            taskId,
            packageName,
            module,
            this::clearCallback
        )
        putCallback(packageName, module, taskId, callback)
        UxLog.d("UxCenterModule", "UxCenterManagerWrapper", "downloadResource taskId:$taskId")

        return taskId
    }

    /**
     * Reuses the old task only when version, md5 and the canonical unzip path under the
     * package/module root all match, and the old file exists with exactly totalByte bytes; any
     * mismatch discards the old callback and re-enqueues.
     */
    @Synchronized
    private fun reuseOrRedownload(
        pkg: String,
        module: String,
        entity: UxDownloadRequestEntity,
        dbEntity: DownloadInfoEntity
    ): Long {
        UxLog.d(
            "UxCenterModule",
            "UxCenterManagerWrapper",
            "downloadResource  entity:$entity\ndbEntity:$dbEntity",
            true
        )

        val taskId: Long
        val oldTask = File(dbEntity.savingFile)
        if (entity.version == dbEntity.version && oldTask.exists()
            && FileUtils.isSizeMatch(oldTask, entity.totalByte) && entity.md5 == dbEntity.md5
            && FileUtils.getCanonicalChildPath(
                "/data/oplus/uxres" + File.separator + pkg + File.separator + module,
                entity.unzipDir
            ) == dbEntity.unzipDir
        ) {
            // Status 0 broadcasts completion with the stored byte count and returns without
            // registering a callback. Status 2 returns the id as is. Any other status resumes
            // through recordDownloadTime and then rebinds the callback below.
            if (dbEntity.status == 0) {
                UxDownloadCallback.sendBroadcast(context, dbEntity.taskId, pkg, module, dbEntity.totalByte, true)
                return dbEntity.taskId
            } else if (dbEntity.status == 2) {
                return dbEntity.taskId
            } else {
                taskId = dbEntity.taskId
                recordDownloadTime(pkg, module, taskId)
            }
        } else {
            // The old callback is detached before re-enqueuing, so it stops listening to the old
            // task's live data.
            clearCallback(pkg, module, dbEntity.taskId)

            val url = entity.url
            var downloadDir = getResourcePath(pkg, module)
            if (downloadDir == null) {
                downloadDir = String.format("/data/oplus/uxres/%s/%s/cache", pkg, module)
            }
            val tempFile = FileUtils.buildZipPath(downloadDir, entity.md5)
            val file = File(tempFile)
            val request = DownloadRequest.DownloadRequestBuilder(url, file)
                .setByteRange(entity.taskId, entity.totalByte)
                .setEnablePartialDownload(true)
                .build()
            // The old task id is passed along, so the network manager can act on the existing
            // record while enqueuing the new request.
            taskId = networkManager.enqueueDownload(pkg, module, entity, request, dbEntity.taskId)
        }

        var callback = getCallback(pkg, module, taskId)
        if (callback == null) {
            callback = UxDownloadCallback(context)
        }
        var liveData = networkManager.queryDownloadTaskAsLiveData(pkg, module, taskId)
        callback.setListener(liveData, taskId, pkg, module, this::clearCallback)
        putCallback(pkg, module, taskId, callback)
        UxLog.d("UxCenterModule", "UxCenterManagerWrapper", "downloadResource taskId:$taskId")
        return taskId
    }

    private fun getCallback(packageName: String, module: String, taskId: Long): UxDownloadCallback? =
        callbacks[buildCallbackKey(packageName, module, taskId)]

    /**
     * Keys are plain concatenation, for example "app" + "main" + 7 gives "appmain7".
     */
    private fun buildCallbackKey(packageName: String, module: String, taskId: Long): String =
        packageName + module + taskId

    private fun getResourcePath(packageName: String, module: String) =
        resourceStore.queryResource(packageName, module)?.downloadDir

    /**
     * A missing config allows the download. Otherwise any one of the checks below can refuse it.
     */
    private fun isDownloadAllowed(config: UxDownloadConfig?): Boolean {
        if (config == null) {
            return true
        }

        // Cellular data is refused unless the config sets dataFlow.
        if (!config.dataFlow && NetworkUtils.isCellularConnected(context)) {
            return false
        }

        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        // BATTERY_STATUS_NOT_CHARGING and BATTERY_STATUS_DISCHARGING are tested here; other status
        // values pass this check.
        val batteryStatus = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS)
        // Unless noCharge is set, the download is refused in these two states.
        if (!config.noCharge
            && (batteryStatus == BatteryManager.BATTERY_STATUS_NOT_CHARGING
                || batteryStatus == BatteryManager.BATTERY_STATUS_DISCHARGING)
        ) {
            return false
        }

        // The power threshold is inclusive: with power 20, a capacity of 20 refuses the download
        // and 21 allows it.
        if (config.power >= batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)) {
            return false
        }

        return true
    }

    companion object {

    }
}
