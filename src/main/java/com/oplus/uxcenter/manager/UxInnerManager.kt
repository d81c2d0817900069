/*
 * Drives startup recovery and polling for downloaded resource packages. On first creation it
 * registers itself as an observer of the log_switch_type system setting and refreshes the log
 * panic status whenever that setting changes. startInitTask queues a single-thread job that lists
 * every stored resource config and fills UxConfigManager's caches. For each config, that job then
 * re-runs unzip and rename for tasks in state 2, registers the config with UxCenterManager and
 * restarts polling. unzipAndRenameFile marks a task as state 2 before it works, checks the file
 * size, unzips and renames, then sets state 0.
 */
package com.oplus.uxcenter.manager

import android.annotation.SuppressLint
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.provider.Settings
import alarm.AutoAlarmVersionManager
import app.download.db.DownloadDatabase
import app.download.db.DownloadInfoDao
import app.resource.ConfigStore
import app.resource.ResourceConfig
import app.resource.ResourceStore
import com.oplus.uxcenter.UxCenterManager
import com.oplus.uxcenter.pool.UxThreadPool
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.common.ZipUtils
import core.util.FileUtils
import java.io.File

class  UxInnerManager private constructor(private val context: Context) :      ContentObserver(null) {


    companion object {

        /**
         * The instance keeps only context.applicationContext, never the context passed in.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: UxInnerManager?= null

        fun getInstance(context: Context) =
            instance ?: synchronized(UxInnerManager::class.java) {
                instance ?: run {
                    val applicationContext: Context = context.applicationContext
                    UxInnerManager(
                        applicationContext
                    ).also { instance = it }
                }
            }
        private val logSwitchUri: Uri = Settings.System.getUriFor("log_switch_type")
    }

    private val configStore:ResourceStore = ConfigStore.getInstance(context).store
    private val taskStore:DownloadInfoDao = DownloadDatabase.getInstance(context).dao
    private val scheduler = AutoAlarmVersionManager(context)
    private val packageVerifier = UxUnZipAndRenameManager(context)

    init {
        // With notifyForDescendants false, only changes to this exact URI reach onChange.
        context.contentResolver.registerContentObserver(logSwitchUri, false, this)
        UxLog.refreshPanicStatus()
    }

    /** Loads the stored configs and resumes broken work; run once when the process starts. */
    fun startInitTask() = UxThreadPool.instance.executeSingle(UxInnerManagerInitTask(this))


    /**
     * Uses the single-thread executor, so this check runs after any startInitTask job queued
     * before it.
     */
    fun checkBrokenPackages(packageName: String, module: String, period: Long) {
        UxThreadPool.instance.executeSingle {
            val resourceConfig = configStore.queryResource(packageName, module)
            if (resourceConfig != null) {
                runChecks(resourceConfig, period)
            } else {
                UxLog.info(
                    "UxCenterModule",
                    "UxInnerManager",
                    "checkBrokenPackages not found resource:$packageName  $module"
                )
            }
        }
    }

    /**
     * Steps run in this order on the calling thread: leftover renames are finished, then the
     * download listener is registered, then polling is restarted with the given interval.
     */
    private fun runChecks(resourceConfig: ResourceConfig, timeInterval: Long?
    ) {
        checkRenamePart(resourceConfig)
        checkDownloadPart(resourceConfig)
        circleCheck(resourceConfig, timeInterval)
    }
    fun scheduleCheckTask(packageName: String, module: String, timeInterval: Long?) {
        UxLog.info("UxCenterModule", "UxInnerManager", "checkScheduleTask：$packageName  $module")
        scheduler.startPolling(packageName, module, timeInterval)
    }

    fun cancelCheckTask(packageName: String, module: String) {
        UxLog.info("UxCenterModule", "UxInnerManager", "checkCancelTask：$packageName  $module")
        scheduler.cancelJob(packageName, module)
    }

    private fun circleCheck(resourceConfig: ResourceConfig, timeInterval: Long?
    ) {
        UxLog.info("UxCenterModule", "UxInnerManager", "circleCheckTask:period:$timeInterval")
        // Same scheduler call as scheduleCheckTask, with the package and module taken from the
        // stored config.
        scheduler.startPolling(resourceConfig.packageName, resourceConfig.module, timeInterval)
    }

    // Tasks still in state 2 were interrupted during unzip and rename
    private fun checkRenamePart(resourceConfig: ResourceConfig) {
        UxLog.info(
            "UxCenterModule",
            "UxInnerManager",
            "checkRenamePartBroken:pkgName:" + resourceConfig.packageName + "   module:" + resourceConfig.module
        )
        // Each task found is passed to unzipAndRenameFile, which writes state 2 again and then
        // state 0 once the rename has been attempted.
        val downloadInfos = taskStore.queryInfos(resourceConfig.packageName, resourceConfig.module, 2)
        for (downloadInfo in downloadInfos) {
            unzipAndRenameFile(downloadInfo.packageName, downloadInfo.module, downloadInfo.taskId)
        }
    }
    private fun checkDownloadPart(resourceConfig: ResourceConfig) {
        UxLog.info("UxCenterModule", "UxInnerManager", "checkDownloadPartBroken")
        UxCenterManager.getInstance(context).registerListener(resourceConfig)
    }


    private fun initConfig(resourceList: List<ResourceConfig>) {
        val checkVersionMap = mutableMapOf<Pair<String, String>, String>()
        val centerConfigMap = mutableMapOf<Pair<String, String>, String>()
        // A config with neither JSON field adds nothing, and one with both fields goes into both
        // maps under the same key.
        for (i in resourceList) {
            val autoCheckEntity = i.autoCheckEntity
            if (autoCheckEntity != null){
                checkVersionMap[Pair(i.packageName, i.module)] = autoCheckEntity
            }
            val downloadConfig = i.downloadConfig
            if (downloadConfig != null) {
                centerConfigMap[Pair(i.packageName, i.module)] = downloadConfig
            }

        }
        UxLog.info(
            "UxCenterModule",
            "UxInnerManager",
            "initConfig checkVersionSize:" + checkVersionMap.size + "   centerConfigSize:" + centerConfigMap.size
        )
        UxConfigManager.getInstance(context).initConfigs(checkVersionMap, centerConfigMap)
    }

    fun unzipAndRenameFile(packageName: String, module: String, taskId:Long): Boolean {
        UxLog.info(
            "UxCenterModule",
            "UxInnerManager",
            "unzipAndRenameFile  taskId:$taskId   packageName:$packageName  module:$module"
        )
        // State 2 is written before any check, so an early return on a missing row or a size
        // mismatch leaves the task in state 2, where checkRenamePart finds it at the next start.
        taskStore.updateState(packageName,module,taskId, 2)
        val downloadTask = taskStore.queryInfo(packageName, module, taskId)
        if (downloadTask == null) {
            UxLog.warn(
                "UxCenterModule",
                "UxInnerManager",
                "unzipAndRenameOnePackage not find database:$taskId"
            )
            return false
        }
        // A file whose size does not match is discarded
        if (!FileUtils.isSizeMatch(File(downloadTask.filePath), downloadTask.size)) {
            UxLog.warn(
                "UxCenterModule",
                "UxInnerManager",
                "unzipAndRenameOnePackage checkDownloadSize error:" + taskId + "  " + downloadTask.filePath
            )
            ZipUtils.deleteFile(downloadTask.filePath)
            return false
        }
        val renameResult = packageVerifier.unzipAndRename(
            downloadTask.filePath, downloadTask.unzipDir, downloadTask.targetName
        )
        // Both branches write state 0, so only the returned value tells whether the rename
        // succeeded.
        if (renameResult) {
            taskStore.updateState(packageName,module,taskId,0)
        } else {
            taskStore.updateState(packageName,module,taskId,0)
        }
        return renameResult
    }


    /**
     * Implements a Kotlin function type so it can be passed straight to executeSingle. Being
     * nested, it can use the manager's private configStore and private methods.
     */
    private class UxInnerManagerInitTask(private val manager: UxInnerManager
    ) : () -> Unit {

        override fun invoke() {
            val resourceConfigList = manager.configStore.listAll()
            UxLog.info("UxCenterModule", "UxInnerManager", "checkBrokenPackages:" + resourceConfigList.size)
            manager.initConfig(resourceConfigList)
            for (resourceConfig in resourceConfigList) {
                // Every stored config restarts polling with period 0L here, not with a stored
                // interval.
                manager.runChecks(resourceConfig, 0L)
            }
        }
    }


    // The log switch setting changed
    override fun onChange(selfChange: Boolean, uri: Uri?) {
        // selfChange and uri are ignored, and every notification only refreshes the panic status.
        UxLog.refreshPanicStatus()
    }
}
