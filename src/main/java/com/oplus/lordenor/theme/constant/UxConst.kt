/*
 * Shared names and paths for theme images. Fixed file names sit beside lazily built directory
 * paths. Each lazy path is computed once, on first read, and then kept for the process lifetime.
 */
package com.oplus.lordenor.theme.constant

import com.oplus.theme.OplusThemeApplication
import android.os.OplusBaseEnvironment

object UxConst {
    const val STICKLOCK_NAME = "sticklock"
    const val THEME_INFO_JSON_FILE = "allThemeInfo.json"

    /**
     * The customized keys carry no extension, while the default names below end in .png.
     */
    const val CUSTOMIZED_THEME_KEYGUARD = "customized_theme_keyguard"
    const val CUSTOMIZED_THEME_KEYGUARD_OPEN = "customized_theme_keyguard_open"
    const val CUSTOMIZED_THEME_LAUNCHER = "customized_theme_launcher"
    const val CUSTOMIZED_THEME_LAUNCHER_OPEN = "customized_theme_launcher_open"
    const val CUSTOMIZED_THEME_THUMBNAIL = "customized_theme_thumbnail"
    const val APPLYING_THEME_THUMBNAIL = "applying_theme_thumbnail.png"
    const val DEFAULT_THEME_KEYGUARD = "default_theme_keyguard.png"
    const val DEFAULT_THEME_KEYGUARD_OPEN = "default_theme_keyguard_open.png"
    const val DEFAULT_THEME_LAUNCHER = "default_theme_launcher.png"
    const val DEFAULT_THEME_LAUNCHER_OPEN = "default_theme_launcher_open.png"
    const val DEFAULT_THEME_THUMBNAIL = "default_theme_thumbnail.png"
    /**
     * The product directory is queried only when this is first read; later reads reuse the same
     * string, which ends with a slash so file names can be appended directly.
     */
    val productRootPath by lazy {
        OplusBaseEnvironment.getMyProductDirectory().absolutePath +
                "/decouping_wallpaper/default/"
    }

    val productPreviewPath by lazy {
        OplusBaseEnvironment.getMyProductDirectory().absolutePath +
                "/decouping_wallpaper/preview/"
    }



    /**
     * Reading this needs OplusThemeApplication.appContext to be set already, because the lazy
     * block reads its files directory at first access.
     */
    val themeModuleSaveDir by lazy {
        OplusThemeApplication.appContext.filesDir.absolutePath + "/oplus_theme_image/"
    }


    /**
     * Each wallpaper name has a png and a webp form that share the same base name.
     */
    const val LAUNCHER_WALLPAPER = "default_wallpaper.png"
    const val LAUNCHER_WALLPAPER_WEBP = "default_wallpaper.webp"
    const val KEYGUARD_WALLPAPER = "default_wallpaper_lock.png"
    const val KEYGUARD_WALLPAPER_WEBP = "default_wallpaper_lock.webp"
    const val OPLUS_CUSTOMIZE_SECONDARY_HOME_BG_TYPE = "oplus_customize_secondary_home_bg_type"
    const val PNG_EXTENSION = ".png"
    /**
     * In the preview names, index 0 pairs with keyguard and 1 with launcher, fold_open marks the
     * open-screen variants, and the _en forms add that suffix.
     */
    const val KEYGUARD_PREVIEW = "preview_0.png"
    const val LAUNCHER_PREVIEW = "preview_1.png"
    const val KEYGUARD_OPEN_PREVIEW = "preview_fold_open_0.png"
    const val LAUNCHER_OPEN_PREVIEW = "preview_fold_open_1.png"
    const val KEYGUARD_PREVIEW_EN = "preview_0_en.png"
    const val LAUNCHER_PREVIEW_EN = "preview_1_en.png"
    const val KEYGUARD_OPEN_PREVIEW_EN = "preview_fold_open_0_en.png"
    const val LAUNCHER_OPEN_PREVIEW_EN = "preview_fold_open_1_en.png"
    const val STICKLOCK_SUB_PATH = "lock"
    /**
     * 8 * 1024 gives 8192 bytes.
     */
    const val DEFAULT_BUFFER_SIZE = 8 * 1024
}
