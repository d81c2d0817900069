/*
 * Reads and writes two flags in Settings.System: whether the system color follows the static
 * wallpaper, and whether the palette panel was shown. Each flag is stored as the text "true" or
 * "false".
 */
package com.oplus.lordenor.vallerel.util

import android.content.Context
import android.provider.Settings
import android.text.TextUtils

object SystemColorSettings {
    @Suppress("ConstPropertyName")
    const val KEY_MATERIAL_COLOR_VALUE = "material_color_value"

    /**
     * Returns whether the system color follows the static wallpaper.
     */
    fun isFollowingStaticWallpaper(context: Context): Boolean {
        val value = Settings.System.getString(
            context.contentResolver,
            "is_system_color_follow_static_wallpaper"
        )
        // A missing or empty value reads as false, and only the exact lowercase "true" counts as
        // following.
        return !TextUtils.isEmpty(value) && value.equals("true")
    }

    fun setFollowingStaticWallpaper(context: Context, value: Boolean) {
        Settings.System.putString(
            context.contentResolver,
            "is_system_color_follow_static_wallpaper",
            if (value) "true" else "false"
        )
    }

    /**
     * Marks whether the palette panel has already been shown.
     */
    fun setPalettePanelShown(context: Context, value: Boolean) {
        Settings.System.putString(
            context.contentResolver,
            "has_shown_palette_panel",
            if (value) "true" else "false"
        )
    }
}
