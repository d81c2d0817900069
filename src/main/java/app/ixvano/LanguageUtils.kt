/*
 * Manages language-pack overlay files stored under /data/oplus/language and switches the system
 * locale. Directory paths are walked recursively: checkOverlayPackages deletes files whose
 * signing-certificate digest, computed by getSignatureDigest, differs from a fixed value;
 * enableLanguageOverlay hands each file path to OplusOverlayManager; deleteLanguagePack routes
 * each file to uninstallLanguageFile, which disables the overlay and removes the file.
 * hasLanguagePack, getLanguagePackVersion and logLocalLanguagePackInfo read the folder tree
 * without changing it. Each recursive walker catches exceptions within its own call, so a failure
 * on one entry is logged and its siblings are still visited.
 */
package app.ixvano

import android.app.backup.BackupManager
import android.content.Context
import android.content.Intent
import android.content.om.OplusOverlayManager
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.RemoteException
import config.ConfigurationApplier
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.common.ZipUtils
import com.oplus.lordenor.language.ui.LanguageUpdateActivity
import com.oplus.wrapper.content.pm.PackageInfo as WrapPackageInfo
import com.oplus.wrapper.content.res.Configuration as WrapConfiguration
import com.oplus.wrapper.os.SystemProperties
import com.oplus.wrapper.os.UserHandle
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

object LanguageUtils {
    @JvmField
    val HEX_DIGITS = "0123456789ABCDEF".toCharArray()
    const val ZIP = ".zip"
    const val ENGINEER_MODE = "engineer_mode"
    const val KEY_START_MODE = "start_mode"
    /**
     * Root of the language-pack tree inspected by hasLanguagePack, getLanguagePackVersion and
     * logLocalLanguagePackInfo.
     */
    const val LANGUAGE_PATH = "/data/oplus/language"
    const val FOLDER_PATCH = "patch"
    const val FOLDER_INTERNAL = "built-in"
    const val CODE_NUMBER_LANGUAGE = "kea_CV"

    @JvmStatic
    fun isPackageInstalled(context: Context, pkgName: String): Boolean {
        // An empty name is rejected before PackageManager is queried; otherwise a
        // NameNotFoundException becomes null and therefore false.
        if (pkgName.isEmpty()) return false
        return try {
            context.packageManager.getPackageInfo(pkgName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        } != null
    }

    fun switchToKeaLocale() {
        UxLog.d("Language", "LanguageUtils", "changeLanguageEncode")
        try {
            val persistentKeaLocale: Configuration =
                ConfigurationApplier.getConfiguration()
            val currentLocale = SystemProperties.get("persist.sys.locale")
            // Returns early when the persisted locale property already equals kea-CV, so the
            // configuration is not reapplied and no backup is requested again.
            if ("kea-CV" == currentLocale) {
                return
            }
            // The locale is assigned both to the locale field and through setLocale on the same
            // Configuration before it is wrapped and applied.
            persistentKeaLocale.setLocale(Locale("kea", "CV").also { persistentKeaLocale.locale = it })
            val wrapConfig: com.oplus.wrapper.content.res.Configuration =
                WrapConfiguration(persistentKeaLocale)
            wrapConfig.setUserSetLocale(true)
            ConfigurationApplier.applyConfig(persistentKeaLocale)
            // Tells the backup service that the settings provider's data changed, so the new
            // locale is included in the next backup.
            BackupManager.dataChanged("com.android.providers.settings")
        } catch (e: RemoteException) {
            // Only RemoteException is caught here; any other exception propagates to the caller.
            UxLog.e("Language", "LanguageUtils", "change language failed ex: $e")
        }
    }

    fun checkOverlayPackages(context: Context, overlayPath: String) {
        try {
            val file = File(overlayPath)
            if (!file.exists()) {
                return
            }
            if (file.isDirectory) {
                val listFiles = file.listFiles()
                if (listFiles.isEmpty()) {
                    return
                }
                // Each child gets its own recursive call, so nested folders are checked to any
                // depth.
                for (listFile in listFiles) {
                    checkOverlayPackages(context, listFile.absolutePath)
                }
            } else {
                // A null result means the file could not be parsed as a package; otherwise the
                // info is handed to getSignatureDigest.
                val info =
                    context.packageManager.getPackageArchiveInfo(file.absolutePath, 64)
                if (info != null) {
                    val packageName = info.packageName
                    val target =
                        WrapPackageInfo(info).overlayTarget
                    val versionCode = info.versionCode
                    UxLog.d(
                        "Language",
                        "LanguageUtils",
                        "checkDetail: $file, packageName: $packageName, overlayTarget: $target, versionCode: $versionCode"
                    )
                    val signatureDigest = getSignatureDigest(info)
                    // A file is kept only when its first signature's SHA-256 hex digest equals
                    // this expected value; an unsigned package yields an empty digest, which never
                    // matches, so it is deleted.
                    if ("4BD92CB062237C2BEB5F113CE95F24627D64F2ADFD611869F5A76C8A491AD550" != signatureDigest) {
                        file.delete()
                        UxLog.d("Language", "LanguageUtils", "digest error, delete: $file")
                    }
                } else if (file.name.endsWith("apk")) {
                    // Unparseable files are deleted only when the name ends with apk; other
                    // unparseable files are left in place.
                    file.delete()
                    UxLog.d("Language", "LanguageUtils", "digest error, delete: $file")
                }
            }
        } catch (e: Exception) {
            UxLog.e("Language", "LanguageUtils", "checkDetail failed ex: $e")
        }
    }

    fun logLocalLanguagePackInfo() {
        val parentFile = File(LANGUAGE_PATH)
        if (!parentFile.exists()) {
            UxLog.d("Language", "LanguageUtils", "checkLocalLanguagePackInfo >>> no exists")
            return
        }
        val listFiles =
            parentFile.listFiles()
        // listFiles returns null when the path is not a readable directory, which is logged as
        // empty.
        if (listFiles == null) {
            UxLog.d("Language", "LanguageUtils", "checkLocalLanguagePackInfo >>> dir is empty")
            return
        }
        for (file in listFiles) {
            // Only subdirectories are reported, each with its count of direct entries; a null
            // listing is logged as 0.
            if (file.isDirectory) {
                val listFiles2: Array<File>? = file.listFiles()
                if (listFiles2 != null) {
                    UxLog.d(
                        "Language",
                        "LanguageUtils",
                        "checkLocalLanguagePackInfo >>> " + file.name + ": " + listFiles2.size
                    )
                } else {
                    UxLog.d("Language", "LanguageUtils", "checkLocalLanguagePackInfo >>> " + file.name + ": 0")
                }
            }
        }
    }

    fun deleteLanguagePack(context: Context, overlayPath: String) {
        try {
            val file = File(overlayPath)
            UxLog.d("Language", "LanguageUtils", "deleteLanguagePack: $file")
            if (!file.exists()) {
                return
            }
            if (file.isDirectory) {
                val listFiles = file.listFiles()
                if (listFiles.isEmpty()) {
                    return
                }
                for (listFile in listFiles) {
                    deleteLanguagePack(context, listFile.absolutePath)
                }
            } else {
                // Every regular file at any depth is disabled and deleted by
                // uninstallLanguageFile; the directories themselves are not removed.
                uninstallLanguageFile(context, file)
            }
        } catch (e: Exception) {
            UxLog.e("Language", "LanguageUtils", "deleteLanguagePack failed ex: $e")
        }
    }

    fun hasLanguagePack(encode: String): Boolean {
        val parentFile = File(LANGUAGE_PATH)
        if (!parentFile.exists()) {
            return false
        }
        val listFiles =
            parentFile.listFiles()
        if (listFiles == null || listFiles.isEmpty()) {
            return false
        }
        for (file in listFiles) {
            // Matches by substring, so encode kea_CV matches a directory named kea_CV or
            // patch_kea_CV, and an empty encode matches every directory; the directory must also
            // hold at least one entry.
            if (file.isDirectory && file.name.contains(encode)) {
                val listFiles2: Array<File>? = file.listFiles()
                if (!listFiles2.isNullOrEmpty()) {
                    return true
                }
            }
        }
        return false
    }

    fun getLanguagePackVersion(context: Context?): Int {
        val file = File(LANGUAGE_PATH + File.separator + FOLDER_INTERNAL)
        if (!file.exists()) {
            // 1 is returned when the built-in folder is missing or empty, the context is null, or
            // the first entry cannot be parsed.
            return 1
        }
        val listFiles =
            file.listFiles()
        if (listFiles.isNullOrEmpty()) {
            return 1
        }
        // Only the first listed entry is parsed; listFiles guarantees no ordering, so with several
        // files the chosen one may vary.
        val info = context?.packageManager?.getPackageArchiveInfo(listFiles[0].absolutePath, 0)
        if (info != null) {
            return info.versionCode
        }
        return 1
    }

    fun getSignatureDigest(packageInfo: PackageInfo?): String {
        val signatures = packageInfo?.signatures
        // Only the first signature is hashed; a null info, an empty array or a null first entry
        // falls through to the empty-string result.
        if (signatures != null && signatures.isNotEmpty() && signatures[0] != null) {
            try {
                val messageDigest = MessageDigest.getInstance("SHA256")
                if (messageDigest != null) {
                    messageDigest.update(signatures[0].toByteArray())
                    val digest = messageDigest.digest()
                    if (digest != null && digest.isNotEmpty()) {
                        val cArr = CharArray(digest.size * 2)
                        for (i in digest.indices) {
                            val b = digest[i].toInt()
                            val i2 = i * 2
                            val cArr2 = HEX_DIGITS
                            // Each byte is split into high and low nibbles: for byte -2, b and 255
                            // is 254, 254 ushr 4 is 15 giving F, and b and 15 is 14 giving E, so
                            // the pair is FE; masking first keeps a negative byte from producing
                            // an out-of-range index.
                            cArr[i2] = cArr2[(b and 255 ushr 4)]
                            cArr[i2 + 1] = cArr2[(b and 15)]
                        }
                        // A 32-byte SHA-256 digest yields a 64-character uppercase string.
                        return String(cArr)
                    }
                }
            } catch (e: NoSuchAlgorithmException) {
            }
        }
        return ""
    }

    fun uninstallLanguageFile(context: Context, languageFile: File) {
        val info =
            context.packageManager.getPackageArchiveInfo(languageFile.absolutePath, 64)
        if (info != null) {
            // The overlay is addressed as disable_ plus the archive's package name, so package a.b
            // becomes disable_a.b, passed to the same call that enableLanguageOverlay uses with a
            // file path.
            val target = "disable_" + info.packageName
            UxLog.d("Language", "LanguageUtils", "removeOverlayPackage: $target")
            OplusOverlayManager().setLanguageEnable(target, UserHandle.myUserId())
        }
        // The file is deleted even when it could not be parsed and no overlay call was made; the
        // boolean result is only logged.
        val delete = languageFile.delete()
        UxLog.d("Language", "LanguageUtils", "delete: $languageFile, $delete")
    }

    fun enableLanguageOverlay(overlayPath: String) {
        try {
            val file = File(overlayPath)
            if (!file.exists()) {
                UxLog.e("Language", "LanguageUtils", "failed to setLanguageEnable, apk not exit: $overlayPath")
                return
            }
            if (file.isDirectory) {
                // The directory is prepared through ZipUtils before its entries are listed and
                // each entry is enabled recursively.
                ZipUtils.prepareDirectory(file)
                val listFiles = file.listFiles()
                if (listFiles.isEmpty()) {
                    return
                }
                for (listFile in listFiles) {
                    enableLanguageOverlay(listFile.absolutePath)
                }
                // Returns so that a directory path is never passed to setLanguageEnable.
                return
            }
            UxLog.d("Language", "LanguageUtils", "setLanguageEnable: $overlayPath")
            OplusOverlayManager().setLanguageEnable(overlayPath, UserHandle.myUserId())
        } catch (e: Exception) {
            UxLog.e("Language", "LanguageUtils", "set language enable failed ex: $e")
        }
    }

    fun openEngineerMode(context: Context) {
        LanguageDataUtils.enableTestMode(context)
        val intent = Intent(context, LanguageUpdateActivity::class.java)
        // NEW_TASK is needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(KEY_START_MODE, ENGINEER_MODE)
        context.startActivity(intent)
    }

    /**
     * Fallback if Contacts app is missing
     */
    fun fallbackIfContactsMissing(context: Context) {
        // Test mode is enabled only when com.android.contacts is not installed; nothing is
        // launched.
        if (!isPackageInstalled(context, "com.android.contacts")) {
            LanguageDataUtils.enableTestMode(context)
        }
    }
}
