/*
 * Center-crops a wallpaper bitmap so that its aspect ratio matches the screen's. When no drawable
 * is passed, it uses the current static wallpaper instead. The screen size comes from the window
 * manager's maximum window metrics, or from the display's real metrics when no window manager is
 * available. Non-bitmap drawables are returned unchanged, and an IllegalArgumentException during
 * the crop yields null.
 */
package com.oplus.lordenor.vallerel.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.WindowManager
import com.oplus.lordenor.common.UxLog

object AdaptiveWallpaperHelper {
    fun fitWallpaperToScreen(ctx: Context, origin: Drawable?): Drawable? =
        try {
            // Use the given drawable, else fall back to the current static wallpaper.
            val wallpaper = origin ?: WallpaperUtil.getStaticWallpaperDrawable(ctx) ?: return null
            // Only a BitmapDrawable can be cropped here, so any other drawable passes through as
            // it is.
            if (wallpaper !is BitmapDrawable) return wallpaper

            val windowManager = ctx.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            val screenBounds = windowManager?.maximumWindowMetrics?.bounds ?: run {
                val dm = DisplayMetrics()
                @Suppress("DEPRECATION")
                ctx.display?.getRealMetrics(dm)
                Rect(0, 0, dm.widthPixels, dm.heightPixels)
            }

            val originBitmap = (wallpaper as BitmapDrawable).bitmap
            UxLog.debugWithException("Color",
                "AdaptiveWallpaperHelper",
                "getScreenFitnessWallpaper, wallpaper " +
                        "width: ${originBitmap.width}, height: ${originBitmap.height}, " +
                        "screen width: ${screenBounds.width()}, height: ${screenBounds.height()}"
            )

            // A bitmap wider than the screen keeps its full height and loses equal strips on the
            // left and right. For example, a 2000x1000 bitmap on a 1080x2400 screen (ratio 0.45)
            // gets cropWidth 450 and xOffset 775.
            if (originBitmap.width * 1.0f / originBitmap.height > screenBounds.width() * 1.0f / screenBounds.height()) {
                val cropWidth = (originBitmap.height * (screenBounds.width() * 1.0f / screenBounds.height())).toInt()
                val xOffset = (originBitmap.width - cropWidth) / 2
                val dst = Bitmap.createBitmap(originBitmap, xOffset, 0, cropWidth, originBitmap.height)
                BitmapDrawable(ctx.resources, dst)
            } else {
                // A bitmap that is not wider than the screen keeps its width and loses equal
                // strips at the top and bottom. For example, a 1000x3000 bitmap on that screen
                // gets cropHeight 2222 and yOffset 389.
                val cropHeight = (originBitmap.width / (screenBounds.width() * 1.0f / screenBounds.height())).toInt()
                val yOffset = (originBitmap.height - cropHeight) / 2
                val dst = Bitmap.createBitmap(originBitmap, 0, yOffset, originBitmap.width, cropHeight)
                BitmapDrawable(ctx.resources, dst)
            }
        } catch (e: IllegalArgumentException) {
            UxLog.errorWithException("Color", "AdaptiveWallpaperHelper", "getScreenFitnessWallpaper error: $e")
            null
        }
}
