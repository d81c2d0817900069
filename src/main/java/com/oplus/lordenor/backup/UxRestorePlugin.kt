/*
 * Restores saved settings from a single text file during a backup-engine restore, one section per
 * registered route. The engine calls onCreate first, which stores the config and may register an
 * extra route. onPrepare then reads the file into the content map, and onRestore walks the routes
 * in insertion order, handing each section to Router.route and reporting progress. onPause,
 * onContinue and onCancel change flags that the onRestore loop checks, waking it through
 * pauseLock, and onDestroy turns the final flags and completeCount into a result bundle.
 */
package com.oplus.lordenor.backup

import android.content.Context
import android.os.Bundle
import android.os.ParcelFileDescriptor
import com.oplus.backup.sdk.common.host.BREngineConfig
import com.oplus.backup.sdk.component.BRPluginHandler
import com.oplus.backup.sdk.component.plugin.LockManager
import com.oplus.backup.sdk.component.plugin.RestorePlugin
import com.oplus.backup.sdk.host.listener.ProgressHelper
import com.oplus.lordenor.common.PlatformLevelUtils
import com.oplus.lordenor.common.UxLog
import androidx.annotation.Keep
import app.router.Router
import java.io.BufferedReader
import java.io.File
import java.io.FileDescriptor
import java.io.FileReader

@Keep
class UxRestorePlugin : RestorePlugin() {
    private var brEngineConfig: BREngineConfig? = null
    private val pauseLock = Object()
    private var isCancel = false
    private var isPause = false
    private var restoreSuccess = false
    private var completeCount = 0
    private var content: Map<String, String>? = null

    /**
     * Splits the file into sections keyed by route name. The first line is only logged and the
     * second is the first key; each later non-empty line either starts a new section when it is a
     * route key or is appended to the current one. For the lines v1, icon_style, a, b,
     * material_blur, c the result maps icon_style to a\r\nb and material_blur to c, provided
     * material_blur is registered. Any exception is logged, and whatever was parsed so far is
     * returned.
     */
    private fun getContent(filePath: String): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        try {
            val fd: FileDescriptor? = getFileDescriptor(filePath, ParcelFileDescriptor.MODE_READ_ONLY)
            if (fd == null) {
                UxLog.error("Common", TAG, "getContent. fd is null!")
                return map
            }
            BufferedReader(FileReader(fd)).use { reader ->
                var key: String?
                var value = ""
                val sb = StringBuilder()
                UxLog.debug("Common", TAG, "getContent getVision: ${reader.readLine()}")
                key = reader.readLine()
                while (true) {
                    value = reader.readLine() ?: break
                    if (value.isNotEmpty()) {
                        if (RESTORE_ROUTER_LIST.keys.contains(value)) {
                            // Removes the "\r\n" appended after the section's last line; an empty
                            // section is not stored.
                            if (sb.isNotEmpty()) map[key!!] = sb.delete(sb.length - 2, sb.length).toString()
                            sb.setLength(0)
                            key = value
                        } else {
                            sb.append(value).append("\r\n")
                        }
                    }
                }
                // The last section has no following key to close it, so it is stored here.
                if (RESTORE_ROUTER_LIST.keys.contains(key) && sb.isNotEmpty()) {
                    map[key!!] = sb.delete(sb.length - 2, sb.length).toString()
                }
            }
        } catch (e: Exception) {
            UxLog.error("Common", TAG, "getContent error: Exception: ${e.message}")
        }
        return map
    }

    /**
     * The index picks a route by the map's insertion order, so index 0 is icon_style and index 1
     * is material_blur when that entry was added; a section missing from the file is passed on as
     * null.
     */
    private fun restoreData(content: Map<String, String>?, index: Int): Boolean {
        if (content.isNullOrEmpty()) {
            UxLog.error("Common", TAG, "restoreData content map is null")
            return false
        }
        val key = RESTORE_ROUTER_LIST.keys.elementAtOrNull(index)
        if (key == null) {
            UxLog.error("Common", TAG, "restoreData content keyIndex error:$index")
            return false
        }
        return Router.route(RESTORE_ROUTER_LIST[key], context, content[key])
    }

    override fun onCancel(bundle: Bundle?) {
        isCancel = true
        isPause = false
        // Clearing isPause before notifyAll lets a paused onRestore leave its wait loop and then
        // see isCancel.
        synchronized(pauseLock, {
            pauseLock.notifyAll()
            UxLog.debug("Common", TAG, "onCancel mLock.notifyAll()")
        })
    }

    override fun onContinue(bundle: Bundle?) {
        isPause = false
        synchronized(pauseLock, {
            pauseLock.notifyAll()
            UxLog.debug("Common", TAG, "onContinue mPauseLock.notifyAll()")
        })
    }

    override fun onCreate(ctx: Context?, handler: BRPluginHandler?, config: BREngineConfig?) {
        super.onCreate(ctx, handler, config)
        LockManager.getInstance().clearLock()
        ctx?.let {
            // The extra route goes into the companion map, which every instance shares, so it
            // stays for later plugins; putting it again only overwrites the same value.
            if (PlatformLevelUtils.shouldUseCaltaTor(ctx)) {
                RESTORE_ROUTER_LIST["material_blur"] = "material_blur/restore_settings/restore_config"
            }
        }
        brEngineConfig = config
        UxLog.debug("Common", TAG, "onCreate:$config")
    }

    override fun onDestroy(bundle: Bundle?): Bundle {
        val resultBundle = Bundle()
        // 1: success, 3: canceled, 2: failed
        val result =
            if (restoreSuccess) 1
            else if (isCancel) 3
            else 2
        ProgressHelper.putBRResult(resultBundle, result)
        ProgressHelper.putMaxCount(resultBundle, MAX_NUMBER)
        ProgressHelper.putCompletedCount(resultBundle, completeCount)
        UxLog.debug("Common", TAG, "onDestroy:$resultBundle")
        return resultBundle
    }

    override fun onPause(bundle: Bundle?) {
        isPause = true
    }

    override fun onPrepare(bundle: Bundle?): Bundle? {
        if (brEngineConfig == null) {
            UxLog.error("Common", TAG, "onPrepare error: brEngineConfig is null")
            return null
        }
        // The path is restoreRootPath/Setting/LordeNor/icon.xml, and onCreate must have run first
        // to supply the config.
        val filePath = "${brEngineConfig!!.restoreRootPath}${File.separator}$RESTORE_FOLDER${File.separator}$RESTORE_FILE"
        content = getContent(filePath)
        val resultBundle = Bundle()
        resultBundle.putInt("max_count", MAX_NUMBER)
        UxLog.debug("Common", TAG, "onPrepare:$resultBundle")
        return resultBundle
    }

    override fun onPreview(bundle: Bundle?): Bundle? {
        return null
    }

    override fun onRestore(bundle: Bundle?) {
        UxLog.debug("Common", TAG, "onRestore start")
        while (!isCancel && completeCount < RESTORE_ROUTER_LIST.size) {
            synchronized(pauseLock, {
                // The while loop rechecks isPause after each wake, so a spurious wakeup keeps the
                // thread waiting.
                while (isPause) {
                    try {
                        UxLog.debug("Common", TAG, "on pause wait lock here")
                        pauseLock.wait()
                    } catch (e: InterruptedException) {
                        UxLog.error("Common", TAG, "onRestore error: InterruptedException ${e.message}")
                    }
                }
            })
            // A failed route ends the loop with completeCount left at the failing index, which
            // onDestroy reports.
            if (!restoreData(content, completeCount)) {
                UxLog.error("Common", TAG, "onRestore error: index:$completeCount")
                break
            }
            val progressBundle = Bundle()
            ProgressHelper.putMaxCount(progressBundle, MAX_NUMBER)
            // Progress is sent before the increment, so the first route reports 0 completed.
            ProgressHelper.putCompletedCount(progressBundle, completeCount)
            pluginHandler?.updateProgress(progressBundle)
            completeCount++
        }
        // Success needs every route to have been routed without a cancel; a break on failure
        // leaves this false.
        restoreSuccess = !isCancel && completeCount == RESTORE_ROUTER_LIST.size
        UxLog.debug("Common", TAG, "onRestore end")
    }

    companion object {
        private const val RESTORE_FILE = "icon.xml"
        private const val PARENT_FOLDER = "Setting"
        private val RESTORE_FOLDER = "$PARENT_FOLDER${File.separator}LordeNor"
        private const val TAG = "UxRestorePlugin"
        private val RESTORE_ROUTER_LIST = mutableMapOf(
            "icon_style" to "icon_style/restore_settings/restore_config",)
        /**
         * Read on each use, so the entry added in onCreate is counted.
         */
        private val MAX_NUMBER get() = RESTORE_ROUTER_LIST.size
    }
}
