/*
 * Maps preview files under the product partition's decouping_wallpaper tree to their absolute
 * paths, keyed by file name without its extension. Each public getter resolves its region folder
 * through getPreviewDirPath, which returns null at the first missing level. It then fills a fresh
 * map through collectPreviews or, for live previews, collectLivePreviews. A missing folder or
 * unreadable listing yields an empty map rather than an error.
 */
package app.fenlavik

import android.os.OplusBaseEnvironment

import com.oplus.lordenor.common.UxLog

import java.io.File

object WallpaperPreviewFileUtil {
    private const val PREVIEW_FILE_NAME_SUFFIX_LENGTH = 4
    const val LIVE_PREVIEW_NAME_SPLIT_LENGTH = 3

    /**
     * Any value other than CN, HK, TW or EXP, lowercase codes included, falls back to EN; HK and
     * TW share one folder.
     */
    private fun toRegionCode(language: String): String {
        return when (language) {
            "CN" -> "CN"
            "HK", "TW" -> "HK_TW"
            "EXP" -> "EXP"
            else -> "EN"
        }
    }

    // Resolves <my_product>/decouping_wallpaper/<name>/widget_preview/<region code>
    private fun getPreviewDirPath(name: String, language: String): String? {
        val myProductDir = OplusBaseEnvironment.getMyProductDirectory()
        if (!fileExists(myProductDir)) {
            UxLog.warn(
                "ExternalScreen",
                "WallpaperPreviewFileUtil",
                "getStickPreviewDirPath() fail. Folder[my_product] does not exist."
            )
            return null
        }
        val decouplingDir = File("${myProductDir.absolutePath}/decouping_wallpaper")
        if (!fileExists(decouplingDir)) {
            UxLog.warn(
                "ExternalScreen",
                "WallpaperPreviewFileUtil",
                "getStickPreviewDirPath() fail. Folder[decouping_wallpaper] does not exist."
            )
            return null
        }
        val typeDir = File(decouplingDir.absolutePath, name)
        if (!fileExists(typeDir)) {
            UxLog.warn(
                "ExternalScreen",
                "WallpaperPreviewFileUtil",
                "getStickPreviewDirPath() fail. Folder[${name}] does not exist."
            )
            return null
        }
        val widgetDir = File(typeDir.absolutePath, "widget_preview")
        if (!fileExists(widgetDir)) {
            UxLog.warn(
                "ExternalScreen",
                "WallpaperPreviewFileUtil",
                "getStickPreviewDirPath() fail. Folder[widget_preview] does not exist."
            )
            return null
        }
        // The folder is named by the region code, so language "TW" checks HK_TW, while the warning
        // prints the raw language rather than that folder name.
        val languageDir = File(widgetDir.absolutePath, toRegionCode(language))
        if (!fileExists(languageDir)) {
            UxLog.warn(
                "ExternalScreen",
                "WallpaperPreviewFileUtil",
                "getStickPreviewDirPath() fail. Folder[${language}] does not exist."
            )
            return null
        }
        return languageDir.absolutePath
    }

    fun getStickWallpaperFiles(language: String): Map<String, String> {
        val files = mutableMapOf<String, String>()
        // Returns the still-empty map when any folder level is missing.
        val dirPath = getPreviewDirPath("stick_wallpaper", language) ?: return files
        collectPreviews(File(dirPath), files)
        return files
    }

    fun getGifWallpaperFiles(language: String): Map<String, String> {
        val files = mutableMapOf<String, String>()
        val dirPath = getPreviewDirPath("gif_wallpaper", language) ?: return files
        collectPreviews(File(dirPath), files)
        return files
    }

    fun getCommonPreviewFiles(language: String): Map<String, String> {
        val files = mutableMapOf<String, String>()
        val dirPath = getPreviewDirPath("common", language) ?: return files
        collectPreviews(File(dirPath), files)
        return files
    }

    /**
     * Reads the same directory as getCommonPreviewFiles but keeps only names containing "live".
     */
    fun getCommonLivePreviewFiles(language: String): Map<String, String> {
        val files = mutableMapOf<String, String>()
        val dirPath = getPreviewDirPath("common", language) ?: return files
        collectLivePreviews(File(dirPath), files)
        return files
    }

    private fun fileExists(file: File?): Boolean = file != null && file.exists()

    private fun collectPreviews(target: File?, files: MutableMap<String, String>) {
        if (target == null || !target.exists()) {
            UxLog.warn("ExternalScreen", "WallpaperPreviewFileUtil", "traversPreviewFile target not exist")
            return
        }
        // listFiles returns null when target is not a directory or cannot be read; an empty
        // directory gives an empty array and no warning.
        val children = target.listFiles()
        if (children == null) {
            UxLog.warn("ExternalScreen", "WallpaperPreviewFileUtil", "traversPreviewFile target is empty")
            return
        }
        // Subdirectories are included too and are mapped like files.
        for (file in children) {
            // Only the last extension is dropped: "a.b.png" gives "a.b", and a name without a dot
            // stays whole. Files sharing a base name but with different extensions overwrite each
            // other, and the one listed later wins.
            val key = file.name.substringBeforeLast(".")
            files[key] = file.absolutePath
        }
    }

    private fun collectLivePreviews(target: File?, files: MutableMap<String, String>) {
        if (target == null || !target.exists()) {
            UxLog.warn("ExternalScreen", "WallpaperPreviewFileUtil", "traversLivePreviewFile target not exist")
            return
        }
        val children = target.listFiles()
        if (children == null) {
            UxLog.warn("ExternalScreen", "WallpaperPreviewFileUtil", "traversLivePreviewFile target is empty")
            return
        }
        for (file in children) {
            // The match is case-sensitive and looks anywhere in the name, extension included, so
            // "clive.png" and "x.live" both pass.
            if (file.name.contains("live")) {
                val key = file.name.substringBeforeLast(".")
                files[key] = file.absolutePath
            }
        }
    }
}
