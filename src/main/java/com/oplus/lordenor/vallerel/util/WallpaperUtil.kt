/*
 * Reads the system wallpaper for the colour pages: whether a live wallpaper is set, and, for a
 * static one, its image as a drawable.
 */
package com.oplus.lordenor.vallerel.util

import android.app.WallpaperManager
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/**
 * The system wallpaper as the colour pages see it.
 */
object WallpaperUtil {
    /** True unless a live wallpaper is set. */
    @JvmStatic
    fun isStaticWallpaper(context: Context): Boolean = WallpaperManager.getInstance(context).wallpaperInfo == null

    /**
     * Gives null while a live wallpaper is set.
     */
    @JvmStatic
    fun getStaticWallpaperDrawable(context: Context): Drawable? =
        if (isStaticWallpaper(context)) runCatching {
            // The descriptor is closed by use. A missing file or a failed decode gives null, and
            // runCatching turns any thrown error into null as well.
            WallpaperManager.getInstance(context).getWallpaperFile(WallpaperManager.FLAG_SYSTEM)
                ?.use { BitmapFactory.decodeFileDescriptor(it.fileDescriptor) }?.let { BitmapDrawable(context.resources, it) }
        }.getOrNull() else null
}
