package com.oplus.lordenor.vallerel.util

import android.content.Context
import android.graphics.Color
import androidx.core.graphics.ColorUtils
import java.io.File
import java.util.Collections

/**
 * Colour helpers of the system colour feature: hex forms, per-mode child colours and the palette
 * reorderings used before the colours are written.
 */
object ValleRelUtil {
    /** "#AARRGGBB". */
    @JvmStatic
    fun toHexString(color: Int): String = String.format("#%08X", color)

    /** The colour at 30% alpha, "#AARRGGBB". */
    @JvmStatic
    fun toTranslucentHex(color: Int): String = toHexString(ColorUtils.setAlphaComponent(color, 0x4D))

    /**
     * The child colours of one wallpaper colour, in ColorNames.childNames() order: the colour, its
     * container (towards white in mode 3, light, towards black in mode 4, night) and the text colour on it.
     */
    @JvmStatic
    fun calculateColorsForMode(color: Int, mode: Int): ArrayList<String> {
        val container = ColorUtils.blendARGB(color, if (mode == 4) Color.BLACK else Color.WHITE, 0.7f)
        val onColor = if (ColorUtils.calculateLuminance(color) > 0.5) Color.BLACK else Color.WHITE
        return arrayListOf(toHexString(color), toHexString(container), toHexString(onColor))
    }

    @JvmStatic
    fun swapFirstAndFourth(colors: MutableList<Int>) = swap(colors, 0, 3)

    @JvmStatic
    fun swapFourthAndSecond(colors: MutableList<Int>) = swap(colors, 3, 1)

    @JvmStatic
    fun swapThirdAndFirst(colors: MutableList<Int>) = swap(colors, 2, 0)

    private fun swap(colors: MutableList<Int>, i: Int, j: Int) {
        if (colors.size > maxOf(i, j)) {
            Collections.swap(colors, i, j)
        }
    }

    @JvmStatic
    fun parseColor(value: String): Int = Color.parseColor(value.trim())

    /** The current theme brings its own (limited) material colours: the company colour file. */
    @JvmStatic
    fun hasCustomMaterialColor(context: Context): Boolean = File(ValleRelFilePaths.companyThemeColorPath()).exists()
}
