/*
 * Answers theme questions from three sources: a private preferences file holding the current theme
 * index, the folders listed by CustomThemePathUtil, and a system setting plus the installed theme
 * store's manifest metadata. canUseCustomTheme joins the setting check with the folder scan, and
 * nothing is cached, so every call reads current state.
 */
package com.oplus.lordenor.personal.utils

import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import com.oplus.lordenor.common.CustomThemePathUtil
import com.oplus.lordenor.common.UxLog
import java.io.File

object CustomThemeUtils {
    /**
     * Returns -1 when no index has been saved yet.
     */
    fun getCurrentThemeIndex(context: Context): Int {
        return context.getSharedPreferences(
            "ux_theme_setting_sp",
            Context.MODE_PRIVATE
        ).getInt("key_current_theme_index", -1)
    }

    /**
     * Checks each entry directly inside every theme folder and, for subfolders, one level further
     * down. A match is any absolute path that contains "themeInfo.xml" or ends in ".theme", so
     * both /themes/a/themeInfo.xml and /themes/b.theme count.
     */
    fun hasLocalThemeFiles(): Boolean {
        var hasLocalThemeFile = false
        val paths = CustomThemePathUtil.getThemePaths()
        for (themePath in paths) {
            val folder = File(themePath)
            if (!folder.exists()) continue
            folder.listFiles()?.forEach { fileEntity ->
                if (fileEntity.isDirectory) {
                    fileEntity.listFiles()?.forEach {
                        // Once a match is found the flag is never reset, though the scan still
                        // walks the remaining entries.
                        if (!hasLocalThemeFile) {
                            hasLocalThemeFile =
                                it.absolutePath.indexOf("themeInfo.xml") != -1 || it.absolutePath.endsWith(
                                    ".theme"
                                )
                        }
                    }
                } else {
                    if (!hasLocalThemeFile) {
                        hasLocalThemeFile =
                            fileEntity.absolutePath.indexOf("themeInfo.xml") != -1 || fileEntity.absolutePath.endsWith(
                                ".theme"
                            )
                    }
                }
            }
        }
        return hasLocalThemeFile
    }

     /**
      * Returns true when the setting equals 1, when neither theme store package is installed, or
      * when the installed package's metadata sets the disable flag to true. A missing setting
      * reads as -1 and does not count.
      */
     fun isCustomThemeDisabled(ctx: Context): Boolean {
        val globalShutdown = Settings.System.getInt(
            ctx.contentResolver,
            "theme.exigent.shutdown", -1
        )

        val themeApp =
            try {
                ctx.packageManager.getApplicationInfo(
                    "com.heytap.themestore",
                    PackageManager.GET_META_DATA
                )
            } catch (e: PackageManager.NameNotFoundException) {
                UxLog.error(
                    "Personalise",
                    "CustomThemeUtils",
                    "isThemeStoreForbidden nameNotFound: ${e.message}"
                )
                // The second package name is tried only when the first is absent; null means
                // neither is installed.
                try {
                    ctx.packageManager.getApplicationInfo(
                        "com.oplus.themestore",
                        PackageManager.GET_META_DATA
                    )
                } catch (e: PackageManager.NameNotFoundException) {
                    UxLog.error(
                        "Personalise",
                        "CustomThemeUtils",
                        "isThemeStoreForbidden nameNotFound: ${e.message}"
                    )
                    null
                }
            }

        UxLog.debug("Personalise","CustomThemeUtils","shouldStartDalmeRex $globalShutdown, $themeApp")

        val isForbidden = themeApp?.let {
            // metaData can be null, which leaves isForbidden null, and the final check treats that
            // like false.
            it.metaData?.getBoolean("theme_space.feature.disable_setting_theme")
        }

        return globalShutdown == 1 || themeApp == null || isForbidden == true
    }

     fun canUseCustomTheme(context: Context): Boolean {
        return isCustomThemeDisabled(context) && hasLocalThemeFiles()
    }
}
