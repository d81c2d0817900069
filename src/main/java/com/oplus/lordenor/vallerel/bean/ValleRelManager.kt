/*
 * Keeps every color source a theme can be tinted from: group colors, a custom light/night pair,
 * wallpaper colors, a limited color and five-color lists built per style from WallpaperColors.
 * getTintColor picks one source per ColorConfig. initAllColors loads the group, custom, wallpaper
 * and limited sources, and initColorScheme fills mGoogleColor. mIsDarkMode is set only by
 * checkDarkMode and is read by the light/night getters and by each ColorScheme built, so it must
 * be set before those run. The two isVersionDiff methods compare the versions held in memory with
 * Settings and preferences, then either write the current versions out or reload the sources that
 * differ.
 */
package com.oplus.lordenor.vallerel.bean

import android.app.WallpaperColors
import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.provider.Settings

import app.resource.ids.AttrIds

import com.oplus.lordenor.common.DeviceCompat
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.vallerel.ThemeLayoutIds
import com.oplus.lordenor.vallerel.monet.Style
import com.oplus.lordenor.vallerel.util.MaterialIndexHelper
import com.oplus.lordenor.vallerel.util.ValleRelFileUtil
import com.oplus.lordenor.vallerel.util.ValleRelFilePaths
import com.oplus.lordenor.vallerel.util.ValleRelPrefsUtil
import com.oplus.lordenor.vallerel.util.ValleRelUtil

import scheme.ColorScheme

import vallerel.parse.ColorOverlayHelper
import vallerel.parse.GroupColorReader
import vallerel.parse.LimitedColorUtil

class ValleRelManager {
    private val mGroupColor = UxGroupColor()
    private val mCustomColor = UxCustomColor()
    private val mWallpaperColor = UxWallpaperColor()
    /**
     * One five-color list per style. When built from WallpaperColors the order is tonal spot,
     * spritz, vibrant, expressive, monochromatic, and getGoogleColors reads them by that position.
     */
    private val mGoogleColor = arrayListOf<List<Int>>()

    /**
     * Stays false until checkDarkMode runs, and is also the dark flag handed to each ColorScheme.
     */
    private var mIsDarkMode = false
    private var mLimitedColor = UxLimitedColor()
    private var mMomoColorIndex: Int = 0


    /**
     * Collects the argb of palette1 through palette5 in that order, so position 0 of each list is
     * palette1.
     */
    private fun calculateStyledColor(scheme: ColorScheme): MutableList<Int> {
        return arrayListOf<Int>().apply {
            add(scheme.palette1.argb)
            add(scheme.palette2.argb)
            add(scheme.palette3.argb)
            add(scheme.palette4.argb)
            add(scheme.palette5.argb)
        }
    }

    /**
     * The global setting is read with the current onlineVersion as default, so a missing key never
     * counts as newer. For example, held 3 and setting 5 reloads the group colors and returns
     * true, while held 5 and setting 5 returns false.
     */
    private fun hasGrantOnlineVersion(context: Context): Boolean {
        val preVersion = mGroupColor.onlineVersion
        val onlineVersion = Settings.Global.getInt(
            context.contentResolver,
            "ValleRelOnlineVersion",
            mGroupColor.onlineVersion
        )
        if(onlineVersion > preVersion) {
            loadGroupColor(context)
            UxLog.info("Color", "ValleRelManager", "group online version diff, old=$preVersion, new=$onlineVersion")
        }
        return onlineVersion > preVersion
    }

    private fun initCustomColor(context: Context, cc: ColorConfig) {
        if(cc.isSingleType) {
            var typeArray: TypedArray? = null
            try {
                val layoutId = ThemeLayoutIds.themeLayoutRes
                typeArray = context.resources.obtainTypedArray(layoutId)
                // the color array starts at theme index 5
                val whichColor = typeArray.getColor(cc.themeIndex - 5, 0)
                mCustomColor.colorLight = whichColor
                mCustomColor.colorNight = whichColor
            } catch (e: Resources.NotFoundException){
                UxLog.warning("Color", "ValleRelManager", "getSingleColor from resource error: $e")
            } finally {
                // Recycled in finally so the typed array is released even when the lookup throws.
                typeArray?.recycle()
            }
        } else {
            mCustomColor.setColorsTo(ColorOverlayHelper.loadCustomColor(context))
        }
        val sp = ValleRelPrefsUtil.getInstance(context)
        // The version comes from preferences so that isVersionDiffSp and isVersionDiffPre can
        // later compare against it.
        mCustomColor.setVersionTo(sp.getCustomColorVersion())
        UxLog.info("Color", "ValleRelManager", "initCustomColor $mCustomColor")
    }

    private fun initExpressiveStyleColor(colors: WallpaperColors) {
        val scheme = ColorScheme(colors, mIsDarkMode, Style.EXPRESSIVE)
        mGoogleColor.add(calculateStyledColor(scheme))
    }

    private fun initLimitedColor(context: Context) {
        mLimitedColor = LimitedColorUtil.getLimitedColor(context)
        val sp = ValleRelPrefsUtil.getInstance(context)
        mLimitedColor.setVersionTo(sp.getLimitedColorVersion())
    }

    private fun initMomoStyleColors(colors: WallpaperColors) {
        val scheme = ColorScheme(colors, mIsDarkMode, Style.MONOCHROMATIC)
        // Derived from mGoogleColor.size before the add, so it reflects the slot this list takes.
        // After the four other styles that size is 4.
        mMomoColorIndex = MaterialIndexHelper.getWallpaperColorConfigIndex(mGoogleColor.size)
        mGoogleColor.add(calculateStyledColor(scheme))
    }

    private fun initSpritzStyleColors(colors: WallpaperColors) {
        val scheme = ColorScheme(colors, mIsDarkMode, Style.SPRITZ)
        mGoogleColor.add(calculateStyledColor(scheme))
    }

    private fun initTonalStyleColors(colors: WallpaperColors){
        val scheme = ColorScheme(colors, mIsDarkMode, Style.TONAL_SPOT)
        mGoogleColor.add(calculateStyledColor(scheme))
    }

    private fun initVibrantStyleColor(colors: WallpaperColors){
        val scheme = ColorScheme(colors, mIsDarkMode, Style.VIBRANT)
        mGoogleColor.add(calculateStyledColor(scheme))
    }

    /**
     * The color file is read only for wallpaper-type configs, but the version is refreshed from
     * Settings.System every time. Its default is the current version, so a missing key leaves it
     * unchanged.
     */
    private fun loadWallpaperColor(context: Context, cc: ColorConfig) {
        if(cc.isWallpaperType){
            val path = ValleRelFilePaths.wallpaperColorPath()
            GroupColorReader.hasValidGroup(path, mWallpaperColor.mWCLight)
            // The night colors are derived from the light colors just read.
            mWallpaperColor.loadNightFromLight()
        }
        val version = Settings.System.getInt(context.contentResolver, "ux_wallpaper_color_version", mWallpaperColor.curVersion)
        mWallpaperColor.setVersion(version)
    }

    fun checkDarkMode(ctx: Context) {
        mIsDarkMode = DeviceCompat.isDarkMode(ctx)
    }

    fun clearGoogleColors() {
        mGoogleColor.clear()
    }

    fun getAllWallpaperColors(): IntArray {
        return mWallpaperColor.getAllColors()
    }

    fun getCustomColor(): Int {
        return if (mIsDarkMode) {
            mCustomColor.colorNight
        } else {
            mCustomColor.colorLight
        }
    }

    fun getCustomColors(): UxCustomColor {
        return mCustomColor
    }

    /**
     * Returns a new list holding a copy of the stored colors, so callers can reorder it freely. An
     * index at or past the size gives an empty list.
     */
    fun getGoogleColors(index: Int): ArrayList<Int> {
        val googleColors = arrayListOf<Int>()
        if (mGoogleColor.size > index) {
            googleColors.addAll(mGoogleColor[index])
        }
        return googleColors
    }

    fun getGroupColor(context: Context, groupIndex: Int): ArrayList<Int> {
        return mGroupColor.getGroupColor(context, groupIndex, mIsDarkMode)
    }

    fun getLimitedColor(): Int {
        return if(mIsDarkMode) mLimitedColor.mLimitedNightColors[0]
        else mLimitedColor.mLimitedColors[0]
    }

    fun getMMomoColorIndex(): Int {
        return mMomoColorIndex
    }

    /**
     * Resolves colorPrimary from the context theme, giving 0 when it is unset, and recycles the
     * array in finally.
     */
    fun getPrimaryColor(context: Context): Int {
        val attrs = intArrayOf(AttrIds.colorPrimary)
        val typedArray = context.theme.obtainStyledAttributes(attrs)
        try {
            return typedArray.getColor(0, 0)
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * The config flags are tested in order and the first match wins, with the custom color as the
     * fallback.
     */
    fun getTintColor(context: Context, cc: ColorConfig, index: Int, isPreview: Boolean): Int {
        val color = if(cc.isColorGroup) {
            val groupIndex = MaterialIndexHelper.themeIndex2Preview(cc.themeIndex, isPreview)
            mGroupColor.getChildColor(context, groupIndex, index, mIsDarkMode)
        } else if(cc.isWallpaperType){
            mWallpaperColor.getWallpaperColor(index, mIsDarkMode)
        } else if(cc.isGoogleColorType){
            val groupIndex = MaterialIndexHelper.getWallpaperColorPreviewIndex(cc.themeIndex);
            // The swap acts on the copy from getGoogleColors, so stored lists keep their order.
            val colors = getGoogleColors(groupIndex).apply {
                ValleRelUtil.swapFirstAndFourth(this)
            }
            // For example, index 5 on a five-color list falls back to the theme primary color.
            if(index < colors.size) colors[index] else getPrimaryColor(context)
        } else if (cc.isLimitedColorType) {
            getLimitedColor()
        } else {
            getCustomColor()
        }
        return color
    }

    /**
     * Returns null when the wallpaper list fails its size check, instead of reading it.
     */
    fun getWallpaperColor(index: Int): Int? {
        return if(this.mWallpaperColor.checkListSize()){
            this.mWallpaperColor.getWallpaperColor(index, this.mIsDarkMode)
        } else null
    }

    /**
     * checkDarkMode runs last, and none of the loaders before it read mIsDarkMode.
     */
    fun initAllColors(context: Context, cc: ColorConfig) {
        loadGroupColor(context)
        initCustomColor(context, cc)
        loadWallpaperColor(context, cc)
        initLimitedColor(context)
        checkDarkMode(context)
    }

    /**
     * With null colors the lists are cleared and rebuilt from preferences, each stored value
     * converted with toInt. Otherwise five lists are appended without clearing first, and are
     * saved unless saveFile is false. Returns true when at least one list exists.
     */
    fun initColorScheme(colors: WallpaperColors?, context: Context, saveFile: Boolean = true): Boolean {
        if(colors == null) {
            clearGoogleColors()
            ValleRelPrefsUtil.getInstance(context).getGoogleColors()?.forEach { googleColors ->
                val colorsList = mutableListOf<Int>().apply {
                    googleColors.forEach { color ->
                        add(color.toInt())
                    }
                }
                mGoogleColor.add(colorsList)
            }
        } else {
            // The order of these calls fixes each style's index in mGoogleColor.
            initTonalStyleColors(colors)
            initSpritzStyleColors(colors)
            initVibrantStyleColor(colors)
            initExpressiveStyleColor(colors)
            initMomoStyleColors(colors)

            if(saveFile)
                ValleRelPrefsUtil.getInstance(context).setGoogleColors(mGoogleColor)
        }
        UxLog.info("Color", "ValleRelManager", "init google colors -- ${mGoogleColor.size}")
        return mGoogleColor.size > 0
    }

    fun isGroupOnline(colorGroup: Int): Boolean {
        return mGroupColor.isGroupColorOnline(colorGroup)
    }

    /**
     * All three diffs are taken before any updatePreVersion, so each one reflects the state on
     * entry. hasGrantOnlineVersion may also reload group colors as a side effect.
     */
    fun isVersionDiffPre(context: Context): Boolean {
        val isOnlinePack = hasGrantOnlineVersion(context)
        val isCustomDiff = mCustomColor.isVersionDiffs()
        val isWallpaperDiff = mWallpaperColor.isVersionDiffs()
        val isLimitedDiff = mLimitedColor.isVersionDiffs()
        if(isLimitedDiff) {
            mLimitedColor.updatePreVersion()
            ValleRelPrefsUtil.getInstance(context).setLimitedColorVersion(mLimitedColor.mCurVersion)
        }
        if(isCustomDiff) {
            UxLog.info("Color", "ValleRelManager", "mCustomColor curVersion diffs preVersion")
            mCustomColor.updatePreVersion()
            ValleRelPrefsUtil.getInstance(context).setCustomColorVersion(mCustomColor.curVersion)
        }
        if(isWallpaperDiff) {
            UxLog.info("Color", "ValleRelManager", "mWallpaperColor curVersion diffs preVersion")
            mWallpaperColor.updatePreVersion()
            // This writes the same Settings.System key that loadWallpaperColor and isVersionDiffSp
            // read.
            Settings.System.putInt(context.contentResolver, "ux_wallpaper_color_version", mWallpaperColor.curVersion)
        }
        return isCustomDiff || isWallpaperDiff || isLimitedDiff || isOnlinePack
    }

    /**
     * Stored versions are read with the in-memory versions as defaults, so missing entries count
     * as equal. Each source whose version differs is reloaded and marks the result true.
     */
    fun isVersionDiffSp(context: Context, cc: ColorConfig): Boolean {
        var isNeedInit = hasGrantOnlineVersion(context)
        val sp = ValleRelPrefsUtil.getInstance(context)
        val spVersion = sp.getCustomColorVersion(mCustomColor.curVersion)

        val wallpaperColorVersion = Settings.System.getInt(context.contentResolver, "ux_wallpaper_color_version", mWallpaperColor.curVersion)

        val spLimitedVersion = sp.getLimitedColorVersion(mLimitedColor.mCurVersion)
        if(mLimitedColor.mCurVersion != spLimitedVersion) {
            mLimitedColor.setColorsTo(LimitedColorUtil.getLimitedColor(context))
            mLimitedColor.setVersionTo(spLimitedVersion)
            isNeedInit = true
            UxLog.info("Color", "ValleRelManager", "mLimitedColor curVersion diffs spVersion")
        }

        if(mCustomColor.curVersion != spVersion) {
            mCustomColor.setColorsTo(ColorOverlayHelper.loadCustomColor(context))
            mCustomColor.setVersionTo(spVersion)
            isNeedInit = true
            UxLog.info("Color", "ValleRelManager", "mCustomColor curVersion diffs spVersion")
        }
        if(mWallpaperColor.curVersion != wallpaperColorVersion) {
            // Rereads the setting, so the in-memory wallpaper version matches the value compared
            // above.
            loadWallpaperColor(context, cc)
            UxLog.info("Color", "ValleRelManager", "mWallpaperColor curVersion diffs spVersion")
            isNeedInit = true
        }
        return isNeedInit
    }

    /**
     * The default of -1 means that a missing setting, or one without online files, leaves group
     * colors and onlineVersion untouched. Otherwise both read passes run, with false and then
     * true.
     */
    fun loadGroupColor(ctx: Context) {
        val globalVersion = Settings.Global.getInt(
            ctx.contentResolver,
            "ValleRelOnlineVersion",
            -1
        )
        val hasOnlineFiles = ValleRelFileUtil.hasOnlineColorFiles()
        if (hasOnlineFiles && globalVersion >= 0) {
            mGroupColor.onlineVersion = globalVersion
            UxLog.info("Color", "ValleRelManager", "globalBizVersion = $globalVersion >= 0")
            GroupColorReader.readGroupColors(mGroupColor, false)
            GroupColorReader.readGroupColors(mGroupColor, true)
        }
    }

    fun setCustomColor(colorLight: Int, colorNight: Int): Boolean {
        // Returns whatever updateColors reports about the new light/night pair.
        return mCustomColor.updateColors(colorLight, colorNight)
    }

    fun setMMomoColorIndex(index: Int) {
        mMomoColorIndex = index
    }

    fun updateWallpaperColor(wallpaperColor: ArrayList<Int>, isInitLight: Boolean = true){
        // isInitLight is passed straight to setColors and defaults to true.
        mWallpaperColor.setColors(wallpaperColor, isInitLight)
    }
}
