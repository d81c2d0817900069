package com.oplus.lordenor.common

import org.json.JSONObject

/**
 * 系统取色设置 Settings.Secure theme_customization_overlay_packages 的 JSON 内容
 */
object ThemeOverlayBuilder {

    /**
     * Keeps the keys of [packages] (a stored value; null or blank starts empty) and sets the colour
     * source, style, palette and accent colours (hex RRGGBB) and the applied time.
     */
    @JvmStatic
    fun build(
        packages: String?,
        colorSource: String,
        style: String,
        systemPalette: Int,
        accentColor: Int
    ): JSONObject {
        val json = if (packages.isNullOrBlank()) JSONObject() else JSONObject(packages)
        json.put("android.theme.customization.color_source", colorSource)
        json.put("android.theme.customization.theme_style", style)
        json.put("android.theme.customization.system_palette", toHex(systemPalette))
        json.put("android.theme.customization.accent_color", toHex(accentColor))
        json.put("_applied_timestamp", System.currentTimeMillis())
        return json
    }

    private fun toHex(color: Int): String = String.format("%06X", color and 0xFFFFFF)
}
