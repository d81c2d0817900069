package com.oplus.lordenor.common

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/**
 * 壁纸图片处理
 */
object WallpaperUtils {

    /**
     * The drawable as a bitmap at its intrinsic size; null when it has no size.
     */
    @JvmStatic
    fun toBitmap(drawable: Drawable): Bitmap? {
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            return drawable.bitmap
        }
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight
        if (width <= 0 || height <= 0) {
            return null
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Average luminance (0 dark .. 255 bright) of the pixels in [region], sampled on a grid of at
     * most 100 x 100 points.
     */
    @JvmStatic
    fun getBrightness(bitmap: Bitmap, region: Rect): Int {
        val area = Rect(region)
        if (!area.intersect(0, 0, bitmap.width, bitmap.height)) {
            return 0
        }
        val stepX = (area.width() / 100).coerceAtLeast(1)
        val stepY = (area.height() / 100).coerceAtLeast(1)
        var sum = 0L
        var count = 0
        for (y in area.top until area.bottom step stepY) {
            for (x in area.left until area.right step stepX) {
                val color = bitmap.getPixel(x, y)
                sum += (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000
                count++
            }
        }
        return (sum / count).toInt()
    }
}
