/*
 * Holds a light palette and a night palette derived from it, both starting as five zero
 * placeholders. Cur and pre version counters mark pending changes. setColors rebuilds both
 * palettes from one light list, and setColorsTo adopts another instance's lists.
 */
package com.oplus.lordenor.vallerel.bean

import com.oplus.lordenor.vallerel.util.WallpaperColorUtil

data class UxLimitedColor(
    var mLimitedColors: ArrayList<Int> = ArrayList<Int>(),
    var mLimitedNightColors: ArrayList<Int> = ArrayList<Int>(),
) {
    var mCurVersion: Int = 0
    var mPreVersion: Int = 0

    fun isVersionDiffs() = this.mCurVersion != this.mPreVersion

    init {
        // Five placeholder entries for each palette
        mLimitedColors.addAll(listOf(0,0,0,0,0))
        mLimitedNightColors.addAll(listOf(0,0,0,0,0))
    }

    fun setColors(colors : ArrayList<Int>) {
        // An empty list is ignored, so earlier colors, or the placeholders, stay in place.
        if (colors.size<=0) {
            return
        }
        this.mLimitedColors.clear()
        this.mLimitedNightColors.clear()
        this.mLimitedColors.addAll(colors)

        // Builds one night entry per light entry in the same order, so both palettes keep equal
        // length.
        for (i in 0 until this.mLimitedColors.size) {
            mLimitedNightColors.add(WallpaperColorUtil.ensureMinLightness(mLimitedColors[i]))
        }
    }

    fun setColorsTo(uxLimitedColor: UxLimitedColor) {
        // Shares the other instance's lists by reference, so a later setColors on either changes
        // both. Versions are not copied.
        this.mLimitedColors = uxLimitedColor.mLimitedColors
        this.mLimitedNightColors = uxLimitedColor.mLimitedNightColors
    }

    fun setVersionTo(version: Int) {
        this.mPreVersion = version
        this.mCurVersion = version
    }

    override fun toString(): String {
        // Only the first entry of each palette is printed.
        return "limited color : Light = ${Integer.toHexString(mLimitedColors[0])}," +
                " night = ${Integer.toHexString(mLimitedNightColors[0])}," +
                " preVersion=${mPreVersion}, curVersion=${mCurVersion}"
    }

    fun updatePreVersion() {
        this.mPreVersion = this.mCurVersion
    }
}
