package com.oplus.lordenor.vallerel.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.graphics.ColorUtils

/**
 * Adjusts colours taken from a wallpaper so that they serve as system colours.
 */
object WallpaperColorUtil {
    private const val MIN_NIGHT_LIGHTNESS = 0.55f
    private const val MIN_LIGHTNESS = 0.25f
    private const val MAX_LIGHTNESS = 0.75f

    /** The night variant of a colour: its lightness raised to at least 0.55. */
    @JvmStatic
    fun ensureMinLightness(color: Int): Int = withLightness(color) { maxOf(it, MIN_NIGHT_LIGHTNESS) }

    /** Each source colour with its lightness kept within 0.25..0.75, appended to targets. */
    @JvmStatic
    fun recolorTargets(context: Context, sources: List<Int>, targets: MutableList<Int>) {
        sources.forEach { color -> targets.add(withLightness(color) { it.coerceIn(MIN_LIGHTNESS, MAX_LIGHTNESS) }) }
    }

    /** The mean colour of the wallpaper blended half and half with the fourth colour; without a bitmap the fourth colour. */
    @JvmStatic
    fun getFifthColor(drawable: Drawable?, fourthColor: Int): Int {
        val bitmap = (drawable as? BitmapDrawable)?.bitmap ?: return fourthColor
        val mean = Bitmap.createScaledBitmap(bitmap, 1, 1, true).getPixel(0, 0)
        return ColorUtils.blendARGB(mean, fourthColor, 0.5f)
    }

    private fun withLightness(color: Int, adjust: (Float) -> Float): Int {
        val hsl = FloatArray(3)
        ColorUtils.colorToHSL(color, hsl)
        hsl[2] = adjust(hsl[2])
        return ColorUtils.HSLToColor(hsl)
    }
}
