/*
 * Keeps theme state in one private SharedPreferences file behind a process-wide singleton. It
 * holds a boolean flag keyed by arbitrary strings (used elsewhere with file paths), the current
 * theme index, two wallpaper ratios and the current thumbnail path.
 */
package com.oplus.lordenor.theme.util

import android.content.Context
import android.content.SharedPreferences

class ThemeSettings private constructor(context: Context) {
    companion object {
        private const val THEME_SETTING_SP_NAME = "ux_theme_setting_sp"
        private const val CURRENT_THEME_INDEX = "key_current_theme_index"
        private const val WALLPAPER_RATIO_FOLD = "dalmerex_wallpaper_hw_ratio_fold"
        private const val WALLPAPER_RATIO = "dalmerex_wallpaper_hw_ratio"
        private const val CURRENT_THUMBNAIL = "key_current_thumbnail"

        /**
         * Volatile together with the synchronized block gives double-checked locking, so only one
         * instance is ever created.
         */
        @Volatile
        private var instance: ThemeSettings? = null

        fun getInstance(context: Context): ThemeSettings {
            return instance ?: synchronized(this) {
                // The context passed on the first call only opens the preferences; contexts passed
                // on later calls are ignored.
                instance ?: ThemeSettings(context).also { instance = it }
            }
        }
    }

    private val preferences: SharedPreferences = context.getSharedPreferences(THEME_SETTING_SP_NAME, Context.MODE_PRIVATE)

    fun setBooleanSetting(key: String, value: Boolean) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        preferences.edit().putBoolean(key, value).apply()
    }

    fun getBooleanSetting(key: String, default: Boolean = false): Boolean {
        return preferences.getBoolean(key, default)
    }

    fun setCurrentThemeIndex(index: Int) {
        preferences.edit().putInt(CURRENT_THEME_INDEX, index).apply()
    }

    fun getCurrentThemeIndex(): Int {
        // -1 is returned when no index has been stored yet.
        return preferences.getInt(CURRENT_THEME_INDEX, -1)
    }

    fun setFoldWallpaperRatio(ratio: Float) {
        preferences.edit().putFloat(WALLPAPER_RATIO_FOLD, ratio).apply()
    }

    fun getFoldWallpaperRatio(): Float {
        // 0.0f is returned when no ratio has been stored yet.
        return preferences.getFloat(WALLPAPER_RATIO_FOLD, 0.0f)
    }

    fun setWallpaperRatio(ratio: Float) {
        preferences.edit().putFloat(WALLPAPER_RATIO, ratio).apply()
    }

    fun getWallpaperRatio(): Float {
        return preferences.getFloat(WALLPAPER_RATIO, 0.0f)
    }

    fun setCurrentThumbnail(thumbPath: String) {
        preferences.edit().putString(CURRENT_THUMBNAIL, thumbPath).apply()
    }

    fun getCurrentThumbnail(): String? {
        return preferences.getString(CURRENT_THUMBNAIL, "")
    }
}
