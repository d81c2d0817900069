package com.oplus.lordenor.theme.util

import com.oplus.theme.OplusThemeApplication
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.theme.bean.DalmeRexBean
import com.oplus.lordenor.theme.constant.UxConst

/**
 * Theme file path util
 */
object FilePathUtil {
    private const val TAG = "FilePathUtil"

    /**
     * get all theme info json path
     *
     * @return file path
     */
    fun getAllThemeInfoPath(): String {
        // Paths here append names straight onto themeModuleSaveDir or productRootPath, so those
        // must end with a path separator.
        return UxConst.themeModuleSaveDir + "allThemeInfo.json"
    }

    /**
     * get [index] customized theme keyguard path
     *
     * @param index keyguard index
     * @param includeFoldedEnv whether include folded screen env or not
     * @return file path list
     */
    fun getCustomizedKeyguardPaths(index: Int, includeFoldedEnv: Boolean): List<String> {
        // With includeFoldedEnv the list is [normal, open], and getPreviewPath reads index 1 in
        // folding mode 1. Index 2 gives customized_theme_keyguard2.png and
        // customized_theme_keyguard_open2.png.
        return if (includeFoldedEnv) {
            val list = arrayListOf(
                "${UxConst.themeModuleSaveDir}customized_theme_keyguard$index.png",
                "${UxConst.themeModuleSaveDir}customized_theme_keyguard_open$index.png"
            )
            list
        } else {
            // Without the folded env only index 0 exists, and this list is read-only, unlike the
            // two-entry ArrayList.
            val list = listOf("${UxConst.themeModuleSaveDir}customized_theme_keyguard$index.png")
            list
        }
    }

    /**
     * get [index] customized theme launcher path
     *
     * @param index launcher index
     * @param includeFoldedEnv whether include folded screen env or not
     * @return file path list
     */
    fun getCustomizedLauncherPaths(index: Int, includeFoldedEnv: Boolean): List<String> {
        // Same layout as the keyguard paths: index 0 normal, index 1 "_open", with the number
        // placed after "_open".
        return if (includeFoldedEnv) {
            val list = arrayListOf(
                "${UxConst.themeModuleSaveDir}customized_theme_launcher$index.png",
                "${UxConst.themeModuleSaveDir}customized_theme_launcher_open$index.png"
            )
            list
        } else {
            val list = listOf("${UxConst.themeModuleSaveDir}customized_theme_launcher$index.png")
            list
        }
    }

    /**
     * get [index] customized theme thumbnail path
     *
     * @param index theme index
     * @return file path
     */
    fun getCustomizedThumbnailPath(index: Int): String {
        // One thumbnail per index, whatever the folded env.
        return "${UxConst.themeModuleSaveDir}customized_theme_thumbnail$index.png"
    }

    /**
     * get default theme keyguard path
     *
     * @param includeFoldedEnv whether include folded screen env or not
     * @return file path list
     */
    fun getDefaultKeyguardPaths(includeFoldedEnv: Boolean): List<String> {
        // Default paths carry no index; index 1 is again the "_open" variant.
        return if (includeFoldedEnv) {
            val list = arrayListOf(
                "${UxConst.themeModuleSaveDir}default_theme_keyguard.png",
                "${UxConst.themeModuleSaveDir}default_theme_keyguard_open.png"
            )
            list
        } else {
            val list = listOf("${UxConst.themeModuleSaveDir}default_theme_keyguard.png")
            list
        }
    }

    /**
     * get default theme launcher path
     *
     * @param includeFoldedEnv whether include folded screen env or not
     * @return file path list
     */
    fun getDefaultLauncherPaths(includeFoldedEnv: Boolean): List<String> {
        return if (includeFoldedEnv) {
            val list = arrayListOf(
                "${UxConst.themeModuleSaveDir}default_theme_launcher.png",
                "${UxConst.themeModuleSaveDir}default_theme_launcher_open.png"
            )
            list
        } else {
            val list = listOf("${UxConst.themeModuleSaveDir}default_theme_launcher.png")
            list
        }
    }

    /**
     * get default theme thumbnail path
     *
     * @return file path
     */
    fun getDefaultThemeThumbnailPath(): String {
        return "${UxConst.themeModuleSaveDir}default_theme_thumbnail.png"
    }

    /**
     * get applying theme thumbnail path
     *
     * @return file path
     */
    fun getApplyingThemeThumbnailPath(): String {
        return "${UxConst.themeModuleSaveDir}applying_theme_thumbnail.png"
    }

    /**
     * get default wallpaper path
     *
     * @return file path string
     */
    @JvmStatic
    fun getDefaultWallpaperPath(): String {
        return "${UxConst.productRootPath}default_wallpaper.webp"
    }

    /**
     * get default lock wallpaper path
     *
     * @return file path string
     */
    @JvmStatic
    fun getDefaultWallpaperLockPath(): String {
        return "${UxConst.productRootPath}default_wallpaper_lock.webp"
    }

    /**
     * get default wallpaper png path
     *
     * @return file path string
     */
    fun getDefaultWallpaperPngPath(): String {
        return "${UxConst.productRootPath}default_wallpaper.png"
    }

    /**
     * get default lock wallpaper png path
     *
     * @return file path string
     */
    fun getDefaultWallpaperLockPngPath(): String {
        return "${UxConst.productRootPath}default_wallpaper_lock.png"
    }

    /**
     * get preview0 image path
     *
     * @return file path string
     */
    fun getPreview0Path(isEnglish: Boolean): String {
        // English previews add "_en" before the extension.
        return if (isEnglish) {
            "${UxConst.productRootPath}preview_0_en.png"
        } else {
            "${UxConst.productRootPath}preview_0.png"
        }
    }

    /**
     * get preview1 image path
     *
     * @return file path string
     */
    fun getPreview1Path(isEnglish: Boolean): String {
        return if (isEnglish) {
            "${UxConst.productRootPath}preview_1_en.png"
        } else {
            "${UxConst.productRootPath}preview_1.png"
        }
    }

    /**
     * get fold open screen preview0 image path
     *
     * @return file path string
     */
    fun getFoldOpenPreview0Path(isEnglish: Boolean): String {
        // Folded-open previews sit under productPreviewPath, not productRootPath like the other
        // previews.
        return if (isEnglish) {
            "${UxConst.productPreviewPath}preview_fold_open_0_en.png"
        } else {
            "${UxConst.productPreviewPath}preview_fold_open_0.png"
        }
    }

    /**
     * get fold open screen preview1 image path
     *
     * @return file path string
     */
    fun getFoldOpenPreview1Path(isEnglish: Boolean): String {
        return if (isEnglish) {
            "${UxConst.productPreviewPath}preview_fold_open_1_en.png"
        } else {
            "${UxConst.productPreviewPath}preview_fold_open_1.png"
        }
    }

    /**
     * get preview image path
     *
     * @param themeBean [DalmeRexBean]
     * @param isLocker locker or not
     * @return Path string
     */
    fun getPreviewPath(themeBean: DalmeRexBean, isLocker: Boolean): String? {
        var previewPath: String?
        previewPath = try {
            // Folding mode 1 selects the second entry, the "_open" path; any other mode uses the
            // first.
            if (DisplayUtils.getFoldingMode(OplusThemeApplication.appContext) == 1) {
                // isLocker true reads launcherPaths; false reads keyguardPaths.
                if (isLocker) {
                    themeBean.launcherPaths[1]
                } else {
                    themeBean.keyguardPaths[1]
                }
            } else {
                if (isLocker) {
                    themeBean.launcherPaths[0]
                } else {
                    themeBean.keyguardPaths[0]
                }
            }
        } catch (paramE: IndexOutOfBoundsException) {
            // A bean built without the folded env has one entry per list, so folding mode 1 lands
            // here and returns null.
            UxLog.errorWithException("Theme", TAG, "getPreviewPath, error $paramE", exception = paramE)
            null
        }
        return previewPath
    }

}
