package store

import android.content.Context
import android.provider.Settings
import android.util.DisplayMetrics
import model.VectorConfig

/**
 * Keeps the vector-icon config in the system setting font_variation_settings: bits 0 to 11 hold
 * the font weight, bits 16 to 23 the manual stroke width and bit 24 the adaptive mode, as the
 * personal page's vector item reads them.
 */
object VectorConfigStore {
    private const val KEY_FONT_VARIATION = "font_variation_settings"
    private const val DEFAULT_VALUE = 550

    private fun unit(): Float = DisplayMetrics.DENSITY_DEVICE_STABLE * 1.0f / 480

    fun load(context: Context): VectorConfig? {
        val value = Settings.System.getInt(context.contentResolver, KEY_FONT_VARIATION, DEFAULT_VALUE)
        val mode = (value shr 24) and 1
        // In adaptive mode the width follows the font weight: 550 gives 8 units.
        val width = if (mode == 1) {
            (((value and 0xfff) - 200) / 50 + 1).coerceIn(1, 12).let { (it * unit() + 0.5f).toInt() }
        } else {
            (value shr 16) and 0xff
        }
        return VectorConfig(width, mode)
    }

    fun save(context: Context, config: VectorConfig) {
        val old = Settings.System.getInt(context.contentResolver, KEY_FONT_VARIATION, DEFAULT_VALUE)
        val value = (old and 0xfff) or ((config.strokeWidth and 0xff) shl 16) or ((config.adaptiveMode and 1) shl 24)
        Settings.System.putInt(context.contentResolver, KEY_FONT_VARIATION, value)
    }

    fun defaultStrokeWidth(): Int = (8 * unit() + 0.5f).toInt()
}
