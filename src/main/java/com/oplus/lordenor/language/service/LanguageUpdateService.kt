/*
 * Bound service that installs language packs and a shared patch package when a client asks for a
 * language. Client calls arrive through the binder. startUpdate checks patch codes and the local
 * pack to choose a download, and queues it on a single-thread executor with a
 * LanguageDownloadListener. On success the listener unzips the archive from the external cache
 * into DATA_PATH and enables the overlay. It then either chains the patch download or refreshes
 * the patch version and reports the change. Failures are reported through the same callback slot
 * as numeric codes.
 */
package com.oplus.lordenor.language.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.RemoteException
import app.ixvano.LanguageDataUtils
import app.ixvano.LanguageUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.common.ZipUtils
import com.oplus.lordenor.language.DataRepository
import com.sdk.downloadmodule.DownloadListener
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class LanguageUpdateService : Service() {

    companion object {
        private const val MODULE_NAME: String = "Language"
        private const val TAG: String = "LanguageUpdateService"
        /**
         * Name of the preferences file holding download URLs, keyed by language code, plus one
         * entry under PATCH_URL for the patch.
         */
        private const val LANGUAGE_INFO: String = "language_pack_info"
        private const val PATCH_URL: String = "patch_url"

        /**
         * Extraction root: each archive is expected to unpack to DATA_PATH/<name>, which is the
         * path later enabled as an overlay or deleted on failure.
         */
        private const val DATA_PATH: String = "/data/oplus/language"
        private const val PATCH_NAME_STRING: String = "patch"
        private const val SUFFIX_NAME_ZIP: String = ".zip"
        private const val VALUE_INVALID: Int = -1

        // Download types
        private const val TYPE_DOWNLOAD_ONLY_LANGUAGE: Int = 1
        /**
         * Type 3 downloads the language first, and its unzip step then starts the patch download.
         */
        private const val TYPE_DOWNLOAD_ONLY_PATCH: Int = 2
        private const val TYPE_DOWNLOAD_LANGUAGE_UPDATE_PATCH: Int = 3
        private const val TYPE_DOWNLOAD_PATCH_AFTER_LANGUAGE: Int = 4

        // Failure codes reported through the callback
        private const val FAIL_DOWNLOAD_PATCH: Int = 1
        /**
         * These values are passed to DataCallback.onProgress, not as percentages.
         */
        private const val FAIL_DOWNLOAD_NEW_LANGUAGE: Int = 2
        private const val FAIL_UNZIP_PATCH: Int = 3
        private const val FAIL_UNZIP_LANGUAGE: Int = 4
    }

    private val binder = LanguageBinder()
    /**
     * Only one client callback is held at a time; a new registration replaces the old one.
     */
    private var callback: DataCallback? = null

    // 使用单线程线程池来执行后台下载任务
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val context: Context = this

    inner class LanguageBinder : ILanguageUpdate.Stub() {

        override fun setLanguage(language: String) {
            startUpdate(language)
        }

        override fun registerCallback(callback: DataCallback) {
            this@LanguageUpdateService.callback = callback
        }

        /**
         * Clears the slot whatever callback is passed, so it also drops a different client
         * registered later.
         */
        override fun unregisterCallback(callback: DataCallback) {
            this@LanguageUpdateService.callback = null
        }

        /**
         * Returns true when a patch or a missing new-language pack would be downloaded, using the
         * same checks as startUpdate.
         */
        override fun isLanguageSupported(language: String): Boolean {
            return needsUpdate(language)
        }

        override fun getLanguage(): String {
            val languages = LanguageDataUtils.getNewLanguageEncodeList(context)
            UxLog.ifDebug(MODULE_NAME, TAG, "getNewLanguageList: $languages")
            return languages
        }

    }

    private fun isInNewLanguageList(language: String): Boolean {
        val list = LanguageDataUtils.getNewLanguageList(context)
        // A null list from LanguageDataUtils counts as not listed.
        return list?.contains(language) ?: false
    }

    /**
     * A pending patch code wins first. For example, "fr" with a patch code returns true even if
     * its pack is installed, while "fr" listed with a pack present and no patch code returns
     * false.
     */
    private fun needsUpdate(language: String): Boolean {
        // 1. 检查补丁包
        val needPatchUpdate = LanguageDataUtils.containsPatchCode(context, language)
        if (needPatchUpdate) {
            UxLog.ifDebug(MODULE_NAME, TAG, "needPatchUpdate: $language")
            return true
        }

        // 2. 检查语言包 是否在newLanguageList中，且本地未保存该语言语言包
        if (isInNewLanguageList(language)) {
            if (!LanguageUtils.hasLanguagePack(language)) {
                UxLog.ifDebug(MODULE_NAME, TAG, "need new language update: $language")
                return true
            }
            UxLog.ifDebug(MODULE_NAME, TAG, "not need new language update: $language")
            return false
        }

        UxLog.ifDebug(MODULE_NAME, TAG, "not needToUpdate: $language")

        // 若在新language list中，且本地未保存该语言，就返回true。否则返回false
        return false
    }

    private fun startUpdate(language: String) {
        UxLog.ifDebug(MODULE_NAME, TAG, "startUpdate: $language")

        val needPatchUpdate = LanguageDataUtils.containsPatchCode(context, language)

        // Unlike needsUpdate, both checks are computed, so a language needing both gets a combined
        // download.
        val needNewLanguageUpdate = isInNewLanguageList(language) && !LanguageUtils.hasLanguagePack(language)

        // Order matters: the first branch makes the language download carry the patch step along,
        // so the patch is applied only after the language unzips.
        when {
            needPatchUpdate && needNewLanguageUpdate -> startDownload(language, true)
            needNewLanguageUpdate -> startDownload(language, false)
            needPatchUpdate -> updatePatch()
            else -> UxLog.ifDebug(MODULE_NAME, TAG, "no need to update")
        }
    }

    private fun startDownload(language: String, needUpdatePatch : Boolean) {
        UxLog.ifDebug(MODULE_NAME, TAG, "start to update new language, needUpdatePatch: $needUpdatePatch")
        val languagePackInfo = getSharedPreferences(LANGUAGE_INFO, Context.MODE_PRIVATE)
        // Without a stored URL for this language the request ends silently, with no callback.
        val url = languagePackInfo.getString(language, null) ?: return

        // Each download runs on the shared single thread, so downloads and unzips run one after
        // another in queue order.
        executor.execute {
            DataRepository.getInstanceLazy().downloadFile(language, url,
                LanguageDownloadListener(if (needUpdatePatch) TYPE_DOWNLOAD_LANGUAGE_UPDATE_PATCH else TYPE_DOWNLOAD_ONLY_LANGUAGE, language))
        }
    }

    private fun updatePatch() {
        UxLog.ifDebug(MODULE_NAME, TAG, "start to update patch")

        val languagePackInfo = getSharedPreferences(LANGUAGE_INFO, Context.MODE_PRIVATE)
        // A missing or empty patch URL skips the patch silently, which also ends a chained
        // language-plus-patch update after the language step.
        val patchUrl = languagePackInfo.getString(PATCH_URL, null)?.takeIf { it.isNotEmpty() } ?: return

        executor.execute {
            DataRepository.getInstanceLazy().downloadFile(PATCH_NAME_STRING,
                patchUrl, LanguageDownloadListener(TYPE_DOWNLOAD_ONLY_PATCH, ""))
        }
    }

    /**
     * Holds the download type and the requested language so the completion callbacks know which
     * archive to unpack and what to report.
     */
    inner class LanguageDownloadListener(private val type: Int,
                                         private val requestLanguage: String): DownloadListener {

        override fun onDownloadFinished(status: Int) {
        }

        override fun onDownloadSuccess(tag: String) {
            UxLog.ifDebug(MODULE_NAME, TAG, "onDownloadSuccess, type: $type")

            when(type) {
                TYPE_DOWNLOAD_ONLY_LANGUAGE -> unzipLanguage(requestLanguage)

                // Patch downloads unzip the archive named PATCH_NAME_STRING rather than a
                // language.
                TYPE_DOWNLOAD_ONLY_PATCH, TYPE_DOWNLOAD_PATCH_AFTER_LANGUAGE -> {
                    unzipLanguage(PATCH_NAME_STRING)
                }

                TYPE_DOWNLOAD_LANGUAGE_UPDATE_PATCH -> unzipLanguage(requestLanguage)
            }
        }

        override fun onDownloadFailed(tag: String) {
            // Patch failures remove DATA_PATH/patch, and language failures remove
            // DATA_PATH/<language>. Any other type is ignored.
            if (type == TYPE_DOWNLOAD_ONLY_PATCH || type == TYPE_DOWNLOAD_PATCH_AFTER_LANGUAGE) {
                UxLog.ifDebug(MODULE_NAME, TAG, "fail to download patch, type: $type")
                notifyCallback { it.onProgress(FAIL_DOWNLOAD_PATCH) }

                // 删除失败的语言包或补丁包
                LanguageUtils.deleteLanguagePack(context, DATA_PATH
                        + File.separator + PATCH_NAME_STRING)
            } else if (type == TYPE_DOWNLOAD_ONLY_LANGUAGE || type == TYPE_DOWNLOAD_LANGUAGE_UPDATE_PATCH) {
                UxLog.ifDebug(MODULE_NAME, TAG, "fail to download new language pack, type: $type")
                notifyCallback { it.onProgress(FAIL_DOWNLOAD_NEW_LANGUAGE) }

                // 删除失败的语言包或补丁包
                LanguageUtils.deleteLanguagePack(context, DATA_PATH
                        + File.separator + requestLanguage)
            }
        }

        override fun onDownloadingSize(size: Long) {
        }

        override fun onDownloadingPercent(percent: Int) {
        }

        /**
         * Unzips from the external cache, for example cache "/c" and name "fr" gives "/c/fr.zip",
         * extracted into DATA_PATH and enabled from DATA_PATH/fr.
         */
        private fun unzipLanguage(fileName: String) {
            // Queued behind any running task, so it runs after the download callback returns.
            executor.execute {
                val downloadFile = externalCacheDir?.absolutePath?.let {
                    it + File.separator + fileName + SUFFIX_NAME_ZIP
                } ?: ""

                if (ZipUtils.unzip(downloadFile, DATA_PATH)) {
                    // The cached zip is deleted only after a successful extract; on failure it is
                    // left in place.
                    ZipUtils.deleteFile(downloadFile)

                    // 下载或unzip完成，向主进程发送回调
                    val languagePath = DATA_PATH + File.separator + fileName

                    LanguageUtils.enableLanguageOverlay(languagePath)

                    // updatePatch only queues a new task, so this task finishes first. In this
                    // case the data-changed notice comes from the later patch unzip, not from
                    // here.
                    if(type == TYPE_DOWNLOAD_LANGUAGE_UPDATE_PATCH) {
                        // 语言包+补丁包同时下载，下载语言包成功后，如果有补丁，则继续更新补丁
                        updatePatch()
                    } else {
                        if (type == TYPE_DOWNLOAD_ONLY_PATCH || type == TYPE_DOWNLOAD_PATCH_AFTER_LANGUAGE) {
                            // Pending patch data is cleared before the version is refreshed, and
                            // an invalid version (-1) leaves the stored patch version unchanged.
                            LanguageDataUtils.clearPatchData(context, false)

                            // 刷新patch版本号
                            val version = LanguageDataUtils.patchVersionCode
                            if (version != VALUE_INVALID) {
                                LanguageDataUtils.setPatchVersion(context, version)
                            }
                        }
                        // Sent after a language-only install and after a patch install. The empty
                        // string carries no detail.
                        notifyCallback { it.onDataChanged("") }
                    }
                } else {
                    UxLog.ifError(MODULE_NAME, TAG, "unzip fail: $downloadFile")
                    // Language types report FAIL_UNZIP_LANGUAGE and every other type reports
                    // FAIL_UNZIP_PATCH.
                    if (type == TYPE_DOWNLOAD_ONLY_LANGUAGE || type == TYPE_DOWNLOAD_LANGUAGE_UPDATE_PATCH) {
                        notifyCallback { it.onProgress(FAIL_UNZIP_LANGUAGE) }
                    } else {
                        notifyCallback { it.onProgress(FAIL_UNZIP_PATCH) }
                    }
                }
            }
        }
    }

    /**
     * Catches RemoteException from the cross-process call, so a dead client only logs an error.
     * Runs nothing when no callback is registered.
     */
    private fun notifyCallback(action: (DataCallback) -> Unit) {
        try {
            callback?.let(action)
        } catch (e: RemoteException) {
            UxLog.ifError(MODULE_NAME, TAG, "callback failed: ${e.message}")
        }
    }

    /**
     * Every bind returns the same binder instance created with the service.
     */
    override fun onBind(intent: Intent?): IBinder? = binder

}
