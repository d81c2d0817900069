/*
 * Handles a download-finished broadcast. When the intent reports success for the "vallerel"
 * module, it looks up the task's DownloadInfoEntity on a background thread. It then stores that
 * version and a resource-state flag in Settings.System, posts the new-color notification and
 * schedules an update job through ValleRelUpdateManager. Broadcasts without a context, intent or
 * target package are logged and dropped.
 */
package com.oplus.lordenor.vallerel.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Settings

import app.download.db.DownloadDatabase
import app.download.db.DownloadInfoDao
import app.download.db.DownloadInfoEntity

import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.vallerel.autocheck.ValleRelUpdateManager
import com.oplus.lordenor.vallerel.util.NotificationUtil
import com.oplus.lordenor.vallerel.util.ValleRelThreadUtil

class ValleRelDownloadReceiver : BroadcastReceiver() {
    /**
     * Reassigned on every onReceive before the background task uses it.
     */
    private lateinit var downloadInfoDao: DownloadInfoDao
    private var downloadInfoEntity: DownloadInfoEntity? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) {
            UxLog.e("Color", "ValleRelDownloadReceiver", "context or intent is null")
            return
        }

        // Missing extras default to task 0 and failure, so an incomplete intent falls through
        // without writing anything.
        val taskId = intent.getLongExtra("task_id", 0L)
        val status = intent.getBooleanExtra("status", false)
        val pkgName = intent.getPackage()
        if (pkgName.isNullOrEmpty()) {
            UxLog.e("Color", "ValleRelDownloadReceiver", "packageName is null")
            return
        }

        val module = intent.getStringExtra("module")

        downloadInfoDao = DownloadDatabase.getInstance(context).downloadInfoDao()

        UxLog.d(
            "Color",
            "ValleRelDownloadReceiver",
            "taskId: $taskId, success: $status, pkgName: $pkgName, module: $module"
        )

        // The database query and settings writes run off the main thread. Any exception, including
        // a NumberFormatException from a non-numeric version string, is caught and only logged.
        ValleRelThreadUtil.instance.runOnBackground {
            try {
                if (status && module == "vallerel") {
                    downloadInfoEntity =
                        downloadInfoDao.queryInfo(pkgName, module, taskId)
                    UxLog.d(
                        "Color",
                        "ValleRelDownloadReceiver",
                        "downloadInfoEntity: $downloadInfoEntity"
                    )
                    // Nothing is written or notified when no row matches the package, module and
                    // task id, or when the row has no version.
                    downloadInfoEntity?.version?.let { version ->
                        val onlineTempVersion = version.toInt()
                        UxLog.d(
                            "Color",
                            "ValleRelDownloadReceiver",
                            "download success, update bizVersion and colorResState, add night update work"
                        )
                        val resolver = context.contentResolver
                        // Stores the downloaded version as a plain integer; for example, a version
                        // string "12" is saved as 12 before the state flag is set to 1.
                        Settings.System.putInt(
                            resolver,
                            "ValleRelOnlineTempVersion",
                            onlineTempVersion
                        )
                        Settings.System.putInt(
                            context.contentResolver,
                            "KeyValleRelResourceState",
                            1
                        )
                        NotificationUtil.sendNewColorNotification(context)
                        ValleRelUpdateManager.scheduleUpdateJob(context, true)
                    }
                }
            } catch (e: Exception) {
                UxLog.e(
                    "Color",
                    "ValleRelDownloadReceiver",
                    "handle vallerel download broadcast error: $e"
                )
            }
        }
    }
}
