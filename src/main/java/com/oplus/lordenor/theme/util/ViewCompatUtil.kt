package com.oplus.lordenor.theme.util

import android.content.Context
import com.oplus.lordenor.common.DisplayUtils
import java.io.File

object ViewCompatUtil {
    fun isFoldDevice(): Boolean = DisplayUtils.isFoldDevice()

    /**
     * Height over width of the default wallpaper (of the fold-open preview when unfolded), read
     * once and kept in ThemeSettings; the screen's ratio while no picture can be read.
     */
    fun getImageRatio(context: Context): Float {
        val settings = ThemeSettings.getInstance(context)
        val isOpen = DisplayUtils.isFoldingModeOpen(context)
        var ratio = if (isOpen) settings.getFoldWallpaperRatio() else settings.getWallpaperRatio()
        if (ratio <= 0f) {
            val path = when {
                isOpen -> FilePathUtil.getFoldOpenPreview0Path(false)
                File(FilePathUtil.getDefaultWallpaperLockPngPath()).exists() -> FilePathUtil.getDefaultWallpaperLockPngPath()
                else -> FilePathUtil.getDefaultWallpaperLockPath()
            }
            ratio = BitmapUtil.getBitmapWHRatio(path)
            if (ratio > 0f) {
                if (isOpen) settings.setFoldWallpaperRatio(ratio) else settings.setWallpaperRatio(ratio)
            }
        }
        val metrics = context.resources.displayMetrics
        return if (ratio > 0f) ratio else metrics.heightPixels * 1.0f / metrics.widthPixels
    }
}
