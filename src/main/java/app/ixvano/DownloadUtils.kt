/*
 * Downloads a language patch archive and installs it. startDownloadPatch reads the saved patch URL
 * and asks DataRepository, on a new thread, to fetch it under the tag "patch".
 * PatchDownloadListener receives the outcome. On success, unzipInBackground extracts the archive
 * from the external cache into /data/oplus/language, passes the patch directory to
 * LanguageUtils.enableLanguageOverlay and records the patch version. On failure, the patch
 * directory under /data/oplus/language is deleted instead.
 */
package app.ixvano

import android.content.Context
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.common.ZipUtils
import com.oplus.lordenor.language.DataRepository
import com.sdk.downloadmodule.DownloadListener
import java.io.File

object DownloadUtils {
    const val TAG: String = "DownloadUtils";
    private fun unzipInBackground(context: Context, type: String) {
        // unzip
        Thread {
            // The archive is looked up in the external cache directory as type plus ".zip", so
            // type "patch" gives a path ending in "/patch.zip".
            val zipPath = context.externalCacheDir?.absolutePath + File.separator + type + ".zip"
            if (ZipUtils.unzip(zipPath, "/data/oplus/language")) {
                // The archive is deleted only after a successful extraction. When extraction fails
                // the file stays in the cache and only an error is logged.
                ZipUtils.deleteFile(zipPath)
                // install language packs
                LanguageUtils.enableLanguageOverlay("/data/oplus/language" + File.separator + type)
                val version: Int = LanguageDataUtils.patchVersionCode
                // patchVersionCode returns -1 when DataRepository holds no patch entry, and in
                // that case the stored patch version is left unchanged.
                if (version != -1) {
                    LanguageDataUtils.setPatchVersion(context, version)
                }
            } else {
                UxLog.errorWithException(
                    "Language",
                    DownloadUtils.TAG,
                    "unzip fail: $zipPath"
                )
            }
        }.start()
    }

    /**
     * 下载语言包
     * 
     * @param context
     */
    fun startDownloadPatch(context: Context) {
        UxLog.debugWithException("Language", TAG, "startDownloadPatch")
        // A missing or empty "patch_url" ends the call with no download. clearPatchData blanks
        // this value after each successful download, so later calls do nothing until savePatchData
        // stores a new URL.
        val url: String = context.getSharedPreferences("language_pack_info", 0).getString("patch_url", null)?.takeIf { it.isNotEmpty() }
                ?: return;

        Thread {
            DataRepository.getInstanceLazy()
                .downloadFile("patch", url, PatchDownloadListener(context))
        }.start()
    }

    internal class PatchDownloadListener(var mContext: Context) : DownloadListener {
        override fun onDownloadSuccess(tag: String) {
            UxLog.debugWithException("Language",
                TAG,
                "onDownloadSuccess"
            )
            // Extraction runs on its own thread, so clearPatchData below runs without waiting for
            // the unzip to finish.
            unzipInBackground(mContext, "patch")
            LanguageDataUtils.clearPatchData(
                mContext,
                isLanguageUpdateChanged = false
            )
        }

        override fun onDownloadFailed(tag: String) {
            UxLog.debugWithException("Language",
                TAG,
                "onDownloadFailed"
            )
            LanguageUtils.deleteLanguagePack(
                mContext,
                "/data/oplus/language" + File.separator + "patch"
            )
        }
        /**
         * The finished, size and percent callbacks are left empty, so only success and failure
         * change any state.
         */
        override fun onDownloadFinished(sensitiveDataFlag: Int) {
        }

        override fun onDownloadingSize(size: Long) {

        }

        override fun onDownloadingPercent(percent: Int) {
        }
    }
}
