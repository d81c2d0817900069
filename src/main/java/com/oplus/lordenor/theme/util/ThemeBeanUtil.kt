/*
 * Builds, stores and reads the theme list. buildThemeBeanList makes a fresh list from the
 * custom-theme SparseArray, and Gson writes it to the JSON file and reads it back.
 * getAppliedThemeIndex checks the stored index against a list and falls back to the default
 * theme's 0.
 */
package com.oplus.lordenor.theme.util

import android.content.Context
import android.util.SparseArray
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.lordenor.R
import com.oplus.lordenor.common.CustomThemePathUtil
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.theme.bean.DalmeRexBean
import com.oplus.theme.bean.CustomThemeInfo
import java.io.File

/**
 * The theme list: index 0 is the built-in default theme, the custom themes follow. It is kept as
 * JSON in allThemeInfo.json.
 */
object ThemeBeanUtil {
    private const val TAG = "ThemeBeanUtil"
    private const val WALLPAPER_PROVIDER = "com.oplus.wallpapers.InspirationThemeProvider"

    /**
     * The result is null both for a missing file and for one that fails to read or parse, so
     * callers cannot tell these cases apart.
     */
    fun getThemeBeanFromJson(): ArrayList<DalmeRexBean>? {
        val file = File(FilePathUtil.getAllThemeInfoPath())
        if (!file.exists()) {
            return null
        }
        return try {
            Gson().fromJson<ArrayList<DalmeRexBean>>(file.readText(), object : TypeToken<ArrayList<DalmeRexBean>>() {}.type)
        } catch (e: Exception) {
            UxLog.errorWithException("Theme", TAG, "getThemeBeanFromJson: $e", exception = e)
            null
        }
    }

    /**
     * The result is never null despite its type. Custom themes follow in ascending key order, and
     * each uses its key as its themeIndex. For example, keys 2 and 5 give the indices 0, 2 and 5.
     * A key of 0 would duplicate the default's index.
     */
    fun buildThemeBeanList(context: Context, pictures: SparseArray<CustomThemeInfo>): ArrayList<DalmeRexBean>? {
        // Fold devices get their own keyguard and launcher paths, for the default theme and for
        // each custom one.
        val isFold = ViewCompatUtil.isFoldDevice()
        val list = arrayListOf(
            DalmeRexBean(0, context.getString(R.string.ux_theme_default_name), FilePathUtil.getDefaultKeyguardPaths(isFold),
                FilePathUtil.getDefaultLauncherPaths(isFold), FilePathUtil.getDefaultThemeThumbnailPath())
        )
        for (i in 0 until pictures.size()) {
            val index = pictures.keyAt(i)
            val info = pictures.valueAt(i)
            list.add(DalmeRexBean(index, info.name, FilePathUtil.getCustomizedKeyguardPaths(index, isFold),
                FilePathUtil.getCustomizedLauncherPaths(index, isFold), FilePathUtil.getCustomizedThumbnailPath(index), info))
        }
        return list
    }

    /**
     * A null list writes nothing. Parent folders are created first so that a first save can
     * succeed, and any write failure is only logged.
     */
    fun saveThemeBeanListToFile(list: ArrayList<DalmeRexBean>?) {
        list ?: return
        try {
            val file = File(FilePathUtil.getAllThemeInfoPath())
            file.parentFile?.mkdirs()
            file.writeText(Gson().toJson(list))
        } catch (e: Exception) {
            UxLog.errorWithException("Theme", TAG, "saveThemeBeanListToFile: $e", exception = e)
        }
    }

    /**
     * The stored theme index while a default or company theme is on; none (-1) under a
     * third-party theme.
     */
    fun getAppliedThemeIndex(context: Context, list: ArrayList<DalmeRexBean>?): Int {
        if (CustomThemePathUtil.getThemeType() == CustomThemePathUtil.THEME_THIRD_PARTY) {
            return -1
        }
        val index = ThemeSettings.getInstance(context).getCurrentThemeIndex()
        // A stored index with no bean in the list falls back to 0. For example, 7 becomes 0 when
        // the list holds only 0 and 2, and so does any index when the list is null.
        return if (findThemeBeanByIndex(index, list) != null) index else 0
    }

    fun findThemeBeanByIndex(index: Int, list: ArrayList<DalmeRexBean>?): DalmeRexBean? {
        // The first match wins, so with duplicate indices the earlier bean, such as the default at
        // 0, is returned.
        return list?.firstOrNull { it.themeIndex == index }
    }

    /**
     * Inspirational themes are applied by the wallpaper app, so they need its provider.
     */
    fun isInspirationalThemeSupported(context: Context): Boolean {
        // The argument is an authority. A null result means that no installed app declares that
        // provider.
        return context.packageManager.resolveContentProvider(WALLPAPER_PROVIDER, 0) != null
    }
}
