/*
 * Converts an IconConfig to and from one Long for the system configuration. pack masks each field
 * to its width and shifts it into place. loadConfig reverses the shifts, or builds a default from
 * resources for an unpacked value; load is another name for it.
 */
package app.iconconfig

import android.content.res.Resources
import app.util.DensityUtil
import com.oplus.lordenor.icon.IconDimenIds
import com.oplus.uxicon.helper.IconConfig

/**
 * The icon config as the system configuration carries it, packed into one Long:
 * bits 0-3 theme, 4-7 shape, 8 art-plus, 9 themed icons, 10 local special, 11 dark-mode icon,
 * 12 foreign, 13-20 radius, 21-35 icon size, 36-50 foreground size, bit 62 set when packed.
 * An unset value (no bit 62) gives the default config.
 */
object IconConfigLoader {
    private const val PACKED = 1L shl 62
    private const val DEFAULT_THEME = 2

    @JvmStatic
    fun pack(config: IconConfig): Long =
        PACKED or (config.theme.toLong() and 0xF) or ((config.iconShape.toLong() and 0xF) shl 4) or
            ((config.artPlusOn.toLong() and 1) shl 8) or (bit(config.isIconThemeEnable) shl 9) or
            (bit(config.isLocalSpecial) shl 10) or (bit(config.isDarkModeIcon) shl 11) or
            (bit(config.isForeign) shl 12) or ((config.iconRadius.toLong() and 0xFF) shl 13) or
            ((config.iconSize.toLong() and 0x7FFF) shl 21) or ((config.foregroundSize.toLong() and 0x7FFF) shl 36)

    @JvmStatic
    fun loadConfig(res: Resources, packed: Long): IconConfig {
        val config = IconConfig()
        // -1 has every bit set, bit 62 included, so it needs its own check to reach the defaults.
        if (packed == -1L || packed and PACKED == 0L) {
            // Icon and foreground size both come from the default dimension, passed with the
            // density to DensityUtil.scale.
            val size = DensityUtil.scale(res.displayMetrics.density, res.getDimensionPixelSize(IconDimenIds.iconSizeDefault))
            config.theme = DEFAULT_THEME
            config.iconSize = size
            config.foregroundSize = size
            config.iconRadius = res.getDimensionPixelSize(IconDimenIds.iconRadius)
            return config
        }
        config.theme = (packed and 0xF).toInt()
        // Infix calls run left to right, so this is (packed shr 4) and 0xF: a low byte of 0x35
        // gives shape 3 and theme 5.
        config.iconShape = (packed shr 4 and 0xF).toInt()
        config.artPlusOn = (packed shr 8 and 1).toInt()
        // == binds more loosely than the infix calls, so the masked bit as a whole is compared
        // with 1.
        config.isIconThemeEnable = packed shr 9 and 1 == 1L
        config.isLocalSpecial = packed shr 10 and 1 == 1L
        config.setDarkModeIcon((packed shr 11 and 1).toInt())
        config.isForeign = packed shr 12 and 1 == 1L
        config.iconRadius = (packed shr 13 and 0xFF).toInt()
        config.iconSize = (packed shr 21 and 0x7FFF).toInt()
        config.foregroundSize = (packed shr 36 and 0x7FFF).toInt()
        return config
    }

    @JvmStatic
    fun load(res: Resources, packed: Long): IconConfig = loadConfig(res, packed)

    private fun bit(b: Boolean) = if (b) 1L else 0L
}
