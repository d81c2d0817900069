/*
 * Holds five wallpaper colors as a light list and a night list derived from it by
 * WallpaperColorUtil.ensureMinLightness, plus a version pair that marks changes. setColors may
 * raise curVersion; callers compare versions with isVersionDiffs and then call updatePreVersion to
 * acknowledge the change.
 */
package com.oplus.lordenor.vallerel.bean

import com.oplus.lordenor.vallerel.util.WallpaperColorUtil

import java.util.ArrayList

class UxWallpaperColor {
    var preVersion = 0
    var curVersion = 0
    var mWCLight = ArrayList<Int>()
    var mWCNight = ArrayList<Int>()

    /**
     * Returns 0 instead of throwing when index is past the chosen list, so lookups made before
     * setColors yield 0.
     */
    fun getWallpaperColor(index: Int, isDark: Boolean): Int {
        return if (isDark) {
            if (mWCNight.size > index) mWCNight[index] else 0
        } else {
            if (mWCLight.size > index) mWCLight[index] else 0
        }
    }

    fun updatePreVersion() {
        preVersion = curVersion
    }

    fun isVersionDiffs(): Boolean {
        return curVersion != preVersion
    }

    fun checkListSize(): Boolean {
        return mWCLight.isNotEmpty() && mWCNight.isNotEmpty()
    }


    fun setVersion(version: Int) {
        this.preVersion = version
        this.curVersion = version
    }


    /**
     * colors needs at least five entries or indexing throws; the light order becomes [c3, c0, c4,
     * c2, c1]. curVersion rises only when isSameWallpaper is true, and resets to 0 once preVersion
     * reaches Int.MAX_VALUE - 1 so the increment cannot overflow.
     */
    fun setColors(colors: ArrayList<Int>, isSameWallpaper: Boolean = true) {
        mWCLight.clear()
        mWCNight.clear()
        mWCLight.add(colors[3])
        mWCLight.add(colors[0])
        mWCLight.add(colors[4])
        mWCLight.add(colors[2])
        mWCLight.add(colors[1])

        for (i in 0 until mWCLight.size) {
            mWCNight.add(WallpaperColorUtil.ensureMinLightness(mWCLight[i]))
        }

        // 版本号控制
        if (preVersion >= (Int.MAX_VALUE - 1)) {
            curVersion = 0
        } else {
            if (isSameWallpaper) {
                curVersion = preVersion + 1
            }
        }
    }

    /**
     * Undoes the setColors order: light [c3, c0, c4, c2, c1] maps back to [c0, c1, c2, c3, c4].
     */
    fun getAllColors(): IntArray {
        return if (mWCLight.size >= 5) {
            intArrayOf(
                mWCLight[1],
                mWCLight[4],
                mWCLight[3],
                mWCLight[0],
                mWCLight[2]
            )
        } else {
            intArrayOf(0, 0, 0, 0, 0)
        }
    }

    fun loadNightFromLight() {
        mWCNight.clear()

        for (i in 0 until mWCLight.size) {
            mWCNight.add(WallpaperColorUtil.ensureMinLightness(mWCLight[i]))
        }
    }
}
