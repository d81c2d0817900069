/*
 * Stores color-related versions, color lists and a tip flag in one private SharedPreferences file,
 * shared through a single instance. Lists are written as Gson JSON strings and parsed back with
 * TypeTokens, and the list getters return null when nothing was saved. Writes use apply(), so they
 * reach disk asynchronously while the in-memory values update at once.
 */
package com.oplus.lordenor.vallerel.util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Process-wide wrapper around the private "vallerel_info_sp" preferences file. Obtain it through
 * getInstance.
 */
class ValleRelPrefsUtil private constructor(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(VALLEREL_INFO_SP_NAME, Context.MODE_PRIVATE)

    companion object {
        @Volatile
        private var instance: ValleRelPrefsUtil? = null

        fun getInstance(context: Context): ValleRelPrefsUtil {
            // Double-checked locking is used here. The volatile read skips the lock once the
            // instance is set, and the second check inside synchronized stops two threads from
            // both creating one. Only the first caller's context is used to open the preferences.
            return instance ?: synchronized(this) {
                instance ?: ValleRelPrefsUtil(context).also {
                    instance = it
                }
            }
        }

        private const val VALLEREL_INFO_SP_NAME = "vallerel_info_sp"

        private const val KEY_CUSTOM_COLOR_VERSION = "custom_color_version"
        private const val KEY_GOOGLE_COLORS = "google_colors_key"

        private const val KEY_LIMITED_COLOR_VERSION = "limited_color_version"

        private const val KEY_STATIC_WALLPAPER_COLORS = "static_wallpaper_colors_key"

        /** Whether the wallpaper color animation tip has already been shown. */
        private const val KEY_SHOW_WALLPAPER_COLOR_ANIM_TIP = "show_wallpaper_color_anim_tip"
    }


    fun getGoogleColors(): ArrayList<List<Double>>? {
        val gson = Gson()
        val jsonStr = prefs.getString(KEY_GOOGLE_COLORS, null) ?: return null
        // Ints saved by setGoogleColors come back as Doubles here, so a stored [[1, 2]] reads as
        // [[1.0, 2.0]].
        return gson.fromJson(jsonStr, object : TypeToken<ArrayList<List<Double>>>() {}.type)
    }

    fun setGoogleColors(googleColors: ArrayList<List<Int>>) {
        // A shallow copy of the outer list is serialized.
        val json = Gson().toJson(googleColors.clone())
        prefs.edit().putString(KEY_GOOGLE_COLORS, json).apply()
    }

    fun setCustomColorVersion(value: Int) {
        prefs.edit().putInt(KEY_CUSTOM_COLOR_VERSION, value).apply()
    }

    /**
     * Returns defaultVal, which is 0 unless given, when the version was never stored.
     */
    fun getCustomColorVersion(defaultVal: Int = 0): Int =
        prefs.getInt(KEY_CUSTOM_COLOR_VERSION, defaultVal)

    fun setLimitedColorVersion(value: Int) {
        prefs.edit().putInt(KEY_LIMITED_COLOR_VERSION, value).apply()
    }

    fun getLimitedColorVersion(defaultVal: Int = 0): Int =
        prefs.getInt(KEY_LIMITED_COLOR_VERSION, defaultVal)

    /**
     * Persist/get the static wallpaper colors.
     */
    fun setStaticWallpaperColors(staticWallpaperColors: ArrayList<Int>) {
        val json = Gson().toJson(staticWallpaperColors.clone())
        prefs.edit().putString(KEY_STATIC_WALLPAPER_COLORS, json).apply()
    }

    fun getStaticWallpaperColors(): ArrayList<Int>? {
        val gson = Gson()
        val jsonStr = prefs.getString(KEY_STATIC_WALLPAPER_COLORS, null) ?: return null
        val classOfT = object : TypeToken<List<Int>>() {}.type
        return gson.fromJson<ArrayList<Int>>(jsonStr, classOfT)
    }

    /** Whether the wallpaper color animation tip has already been shown. */
    fun isWallpaperColorAnimTipShown(): Boolean =
        prefs.getBoolean(KEY_SHOW_WALLPAPER_COLOR_ANIM_TIP, false)

    /** Marks the wallpaper color animation tip as shown. */
    fun markWallpaperColorAnimTipShown() {
        prefs.edit().putBoolean(KEY_SHOW_WALLPAPER_COLOR_ANIM_TIP, true).apply()
    }
}
