/*
 * Backs up settings into one text file, <backupRootPath>/Setting/LordeNor/icon.xml, for the backup
 * framework. onPrepare and onPreview report MAX_NUMBER items and a size estimate. onBackup writes
 * a version line, then one block per backupRouterList entry, each filled by a Router call through
 * the shared writer. onPause, onContinue and onCancel steer that loop through isPause, isCancel
 * and pauseLock. completeCount and backupSuccess carry the outcome to onDestroy, which turns it
 * into a result code.
 */
package com.oplus.lordenor.backup

import android.content.Context
import android.os.Bundle
import androidx.annotation.Keep
import app.router.Router
import com.oplus.backup.sdk.common.host.BREngineConfig
import com.oplus.backup.sdk.component.BRPluginHandler
import com.oplus.backup.sdk.component.plugin.BackupPlugin
import com.oplus.backup.sdk.component.plugin.LockManager
import com.oplus.backup.sdk.host.listener.ProgressHelper
import com.oplus.lordenor.common.UxLog
import com.oplus.wrapper.content.pm.ApplicationInfo
import java.io.BufferedWriter
import java.io.File
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter

@Keep
class UxBackupPlugin : BackupPlugin() {
    private var brEngineConfig: BREngineConfig? = null

    private var isCancel = false
    private var isPause = false
    /**
     * Assigned only after the write loop ends; if onBackup returns early or throws, it keeps its
     * earlier value, false for a new instance.
     */
    private var backupSuccess = false

    private var completeCount = 0

    /**
     * The backup thread waits on this monitor while paused; onContinue and onCancel clear isPause
     * before notifyAll, so the woken loop sees the change.
     */
    private val pauseLock: Object = Object()

    override fun onCreate(
        context: Context?,
        handler: BRPluginHandler?,
        brEngineConfig: BREngineConfig?
    ) {
        super.onCreate(context, handler, brEngineConfig)
        LockManager.getInstance().clearLock()
        this.brEngineConfig = brEngineConfig
        UxLog.debugWithException("Common", TAG, "onCreate")
    }

    override fun onBackup(bundle: Bundle?) {
        UxLog.debugWithException("Common", TAG, "onBackup start")
        val curBrEngineConfig = this.brEngineConfig
        if (curBrEngineConfig == null) {
            UxLog.errorWithException("Common", TAG, "onBackup error: brEngineConfig is null")
            return
        }
        try {
            // The path is <backupRootPath>/Setting/LordeNor/icon.xml.
            val fd: FileDescriptor? = getFileDescriptor("${curBrEngineConfig.backupRootPath}${File.separator}$BACKUP_FOLDER${File.separator}${BACKUP_FILE}")
            if (fd == null) {
                UxLog.errorWithException("Common", TAG, "onBackup. fd is null!")
            } else {
                // use closes the writer, and the stream beneath it, when the block ends or when an
                // IOException escapes to the catch below.
                val outputStreamWriter = OutputStreamWriter(FileOutputStream(fd), Charsets.UTF_8)
                BufferedWriter(outputStreamWriter).use {
                    // version
                    val appInfo = ApplicationInfo(context.applicationInfo)
                    val longVersionCode = appInfo.longVersionCode.toString()

                    // For example, a version code of 123 produces the first line
                    // "version:123\r\n".
                    it.write(String.format(VERSION_STRING, longVersionCode))
                    completeCount = 0


                    // 循环备份
                    while (!isCancel && completeCount < backupRouterList.size) {
                        // The pause check runs once per item, before the item is written, so a
                        // pause requested mid-item lets that item finish; the inner while
                        // re-checks isPause after every wake.
                        synchronized(pauseLock) {
                            while (isPause) {
                                try {
                                    UxLog.debugWithException("Common", TAG, "on pause wait lock here")
                                    pauseLock.wait()
                                } catch (e: InterruptedException) {
                                    UxLog.errorWithException("Common", TAG, "onBackup error: InterruptedException ${e.message}")
                                }
                            }
                        }


                        // The map comes from mutableMapOf, which keeps insertion order, so
                        // icon_style is written before material_blur; the null fallback ends the
                        // loop if the index passes the last key.
                        val key = backupRouterList.keys.elementAtOrNull(completeCount) ?: break
                        // key 前置写入文件中
                        it.write("$key\r\n")

                        // Each block is the key line, whatever the routed target writes, then a
                        // CRLF; a false return stops the loop with completeCount short of the list
                        // size, so backupSuccess ends false.
                        val ret = Router.route(backupRouterList[key], context, it)
                        if (!ret) {
                            UxLog.errorWithException("Common", TAG, "onBackup error: index:$completeCount  router:$key")
                            break
                        }

                        val progressBundle = Bundle()
                        ProgressHelper.putMaxCount(progressBundle, MAX_NUMBER)
                        // The count is reported before it is incremented, so with two items
                        // progress shows 0 and then 1, while onDestroy reports 2 after a full run.
                        ProgressHelper.putCompletedCount(progressBundle, completeCount)

                        // 备份进度
                        pluginHandler?.updateProgress(progressBundle)
                        it.write("\r\n")
                        completeCount++
                    }

                    it.flush()
                    backupSuccess = (!isCancel && completeCount == backupRouterList.size)
                }
            }
        } catch (e: IOException){
            UxLog.errorWithException("Common", TAG, "onBackup error: IOException: ${e.message}")
        }
        UxLog.debugWithException("Common", TAG, "onBackup end")
    }

    override fun onCancel(bundle: Bundle?) {
        isCancel = true
        isPause = false;
        synchronized(pauseLock) {
            pauseLock.notifyAll()
            UxLog.debugWithException("Common", TAG, "onCancel mLock.notifyAll()")
        }

    }

    override fun onContinue(bundle: Bundle?) {
        isPause = false;
        synchronized(pauseLock) {
            pauseLock.notifyAll()
            UxLog.debugWithException("Common", TAG, "onContinue mPauseLock.notifyAll()")
        }
    }

    override fun onPause(bundle: Bundle?) {
        isPause = true
    }

    override fun onPrepare(bundle: Bundle?): Bundle {
        val resultBundle = Bundle()
        resultBundle.putInt("max_count", MAX_NUMBER)
        UxLog.debugWithException("Common", TAG, "onPrepare:$resultBundle")
        return resultBundle
    }

    override fun onPreview(bundle: Bundle?): Bundle {
        val resultBundle = Bundle()
        ProgressHelper.putMaxCount(resultBundle, MAX_NUMBER)
        // 预估的备份数据大小
        ProgressHelper.putPreviewDataSize(resultBundle, MEMORY_SIZE)
        UxLog.debugWithException("Common", TAG, "onPreview:$resultBundle")
        return resultBundle
    }

    override fun onDestroy(bundle: Bundle?): Bundle {
        val resultBundle = Bundle()
        // 1: 成功, 3: 取消, 2: 失败
        val brResult = when {
            backupSuccess -> 1
            isCancel -> 3
            else -> 2
        }

        ProgressHelper.putBRResult(resultBundle, brResult)
        ProgressHelper.putMaxCount(resultBundle, MAX_NUMBER)
        ProgressHelper.putCompletedCount(resultBundle, completeCount)
        UxLog.debugWithException("Common", TAG, "onDestroy:$resultBundle , completeCount:$completeCount, maxCount: $MAX_NUMBER, brResult:$brResult")
        return resultBundle
    }

    companion object {
        private const val TAG: String = "UxBackupPlugin"
        private const val VERSION_STRING: String = "version:%s\r\n"
        private const val MEMORY_SIZE: Long = 100
        private const val PARENT_FOLDER = "Setting"
        private const val BACKUP_FILE = "icon.xml" // 备份文件名称
        private val BACKUP_FOLDER: String = PARENT_FOLDER + File.separator + "LordeNor" // 备份目录

        /**
         * 备份列表
         *
         * key -> shorthand name
         * value -> router string
         */
        private val backupRouterList: Map<String, String> =
            mutableMapOf<String, String>().apply {
                put("icon_style", "icon_style/backup_settings/backup_config")

                // Material::Blur
                put("material_blur", "material_blur/backup_settings/backup_config")
            }

        /**
         * 最大备份项
         */
        private val MAX_NUMBER = backupRouterList.size
    }
}
