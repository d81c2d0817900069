package scheme

import android.app.WallpaperColors
import android.graphics.Color
import androidx.core.graphics.ColorUtils
import com.oplus.lordenor.vallerel.monet.Style

/**
 * The five key colours (primary, secondary, tertiary, neutral, neutral variant) that a monet style
 * draws from the wallpaper's primary colour: each style keeps the seed hue or turns it, with its
 * own saturation; the tone suits the light or dark mode.
 */
class ColorScheme(colors: WallpaperColors?, isDark: Boolean, style: Style) {
    /** One key colour. */
    class KeyColor(val argb: Int)

    val palette1: KeyColor
    val palette2: KeyColor
    val palette3: KeyColor
    val palette4: KeyColor
    val palette5: KeyColor

    init {
        val seed = colors?.primaryColor?.toArgb() ?: Color.BLUE
        val hsl = FloatArray(3)
        ColorUtils.colorToHSL(seed, hsl)
        val hue = hsl[0]
        val tone = if (isDark) 0.7f else 0.4f
        // Saturation of primary/secondary/tertiary/neutral/neutral variant and hue turns of secondary/tertiary.
        val (sat, turns) = when (style) {
            Style.SPRITZ -> floatArrayOf(0.12f, 0.08f, 0.1f, 0.02f, 0.04f) to floatArrayOf(0f, 0f)
            Style.VIBRANT -> floatArrayOf(0.9f, 0.7f, 0.7f, 0.1f, 0.12f) to floatArrayOf(15f, 30f)
            Style.EXPRESSIVE -> floatArrayOf(0.7f, 0.5f, 0.6f, 0.08f, 0.1f) to floatArrayOf(-90f, 120f)
            Style.MONOCHROMATIC -> floatArrayOf(0f, 0f, 0f, 0f, 0f) to floatArrayOf(0f, 0f)
            else -> floatArrayOf(0.5f, 0.2f, 0.3f, 0.04f, 0.08f) to floatArrayOf(0f, 60f)
        }
        fun key(turn: Float, saturation: Float) =
            KeyColor(ColorUtils.HSLToColor(floatArrayOf((hue + turn + 360f) % 360f, saturation, tone)))
        palette1 = key(0f, sat[0])
        palette2 = key(turns[0], sat[1])
        palette3 = key(turns[1], sat[2])
        palette4 = key(0f, sat[3])
        palette5 = key(0f, sat[4])
    }
}
