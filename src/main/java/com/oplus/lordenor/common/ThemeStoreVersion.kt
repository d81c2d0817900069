package com.oplus.lordenor.common

import android.app.ActivityThread

/** Whether the installed theme store answers its wallpaper action. */
object ThemeStoreVersion {
    @JvmStatic
    fun supportsWallpaperAction(): Boolean {
        val context = ActivityThread.currentApplication() ?: return false
        return ThemeStoreUtils.isThemeStoreInstalled(context)
    }
}
