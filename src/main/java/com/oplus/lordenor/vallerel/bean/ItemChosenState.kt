/*
 * Tracks which single item is chosen across four lists of colour options: the colour groups, the
 * personal list, the Google wallpaper list and the limited colour list. Each list is an IntArray
 * of 0/1 flags, and the class keeps two copies, the current state and an older snapshot. Call
 * setTypeCapability first to size both copies, then initChosenItem to set the starting choice. The
 * set*Chosen methods move the choice, isStateChanged reports cells that differ from the snapshot,
 * and updateOldState or updateAllState bring the snapshot back in line.
 */
package com.oplus.lordenor.vallerel.bean

import android.graphics.Point
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.vallerel.ValleRelApplication

class ItemChosenState {

    companion object {
        const val RV_GROUP = 0
        const val RV_PERSONAL = 1
        const val RV_GOOGLE_WALLPAPER = 2
        const val RV_LIMITED_COLOR = 3

        // RecyclerView 二维数组中 RV_PERSONAL 列表中壁纸颜色的位置
        const val RV_PERSONAL_WALLPAPER_POS = 0
        // RecyclerView 二维数组中 RV_PERSONAL 列表中自定义颜色的位置
        const val RV_PERSONAL_CUSTOM_POS = 1

        /**
         * This is a mutable value set once at class load: 7 on tablets and 6 otherwise.
         * isColorGroupChosen uses it as the upper bound for group indexes.
         */
        var RV_GROUP_SIZE = if (DisplayUtils.isTablet()) 7 else 6
    }

    /**
     * Both lists are indexed by the RV_* constants as [list][position]; a cell holds 1 when that
     * item is chosen and 0 otherwise.
     */
    private val mOldItemStates = ArrayList<IntArray>()
    private val mNowItemStates = ArrayList<IntArray>()
    private val mChosenPos = Point()

    /**
     * The sizes s0..s3 map in order to RV_GROUP, RV_PERSONAL, RV_GOOGLE_WALLPAPER and
     * RV_LIMITED_COLOR. Both copies are rebuilt all zero, but mChosenPos keeps its previous value.
     */
    fun setTypeCapability(s0: Int, s1: Int, s2: Int, s3: Int) {
        mOldItemStates.clear()
        val array0 = IntArray(s0)
        for (i in 0 until s0) {
            array0[i] = 0
        }
        mOldItemStates.add(array0)
        val array1 = IntArray(s1)
        for (i in 0 until s1) {
            array1[i] = 0
        }
        mOldItemStates.add(array1)
        val array2 = IntArray(s2)
        for (i in 0 until s2) {
            array2[i] = 0
        }
        mOldItemStates.add(array2)
        val array3 = IntArray(s3)
        for (i in 0 until s3) {
            array3[i] = 0
        }
        mOldItemStates.add(array3)

        mNowItemStates.clear()
        val array4 = IntArray(s0)
        for (i in 0 until s0) {
            array4[i] = 0
        }
        mNowItemStates.add(array4)
        val array5 = IntArray(s1)
        for (i in 0 until s1) {
            array5[i] = 0
        }
        mNowItemStates.add(array5)
        val array6 = IntArray(s2)
        for (i in 0 until s2) {
            array6[i] = 0
        }
        mNowItemStates.add(array6)
        val array7 = IntArray(s3)
        for (i in 0 until s3) {
            array7[i] = 0
        }
        mNowItemStates.add(array7)
    }

    /**
     * This relies on both copies having the same shape, which setTypeCapability builds.
     */
    fun updateAllState() {
        for (i in mOldItemStates.indices) {
            for (j in mOldItemStates[i].indices) {
                mOldItemStates[i][j] = mNowItemStates[i][j]
            }
        }
    }


    fun updateOldState(x: Int, y: Int) {
        mOldItemStates[x][y] = mNowItemStates[x][y]
    }

    /**
     * The new cell is set to 1 before the comparison, so choosing the current item again leaves it
     * set. Otherwise the previous cell is cleared. For example, moving from (0,2) to (1,0) sets
     * now[1][0]=1 and now[0][2]=0.
     */
    private fun setChosenItem(x: Int, y: Int) {
        mNowItemStates[x][y] = 1
        if (mChosenPos.x == x && mChosenPos.y == y) {
            return
        }
        mNowItemStates[mChosenPos.x][mChosenPos.y] = 0
        mChosenPos.x = x
        mChosenPos.y = y
    }

    fun setColorGroupItemChosen(y: Int) {
        setChosenItem(RV_GROUP, y)
    }

    fun setWallpaperColorChosen() {
        setChosenItem(RV_PERSONAL, RV_PERSONAL_WALLPAPER_POS)
    }

    fun setCustomColorChosen() {
        setChosenItem(RV_PERSONAL, RV_PERSONAL_CUSTOM_POS)
    }

    fun setLimitedColorChosen() {
        setChosenItem(RV_LIMITED_COLOR, 0)
    }

    fun setGoogleWallpaperColorChosen(y: Int) {
        setChosenItem(RV_GOOGLE_WALLPAPER, y)
    }

    /**
     * The old copy is set as well, so isStateChanged stays false for this cell. The previously
     * chosen cell is not cleared.
     */
    fun initChosenItem(x: Int, y: Int) {
        mOldItemStates[x][y] = 1
        mNowItemStates[x][y] = 1
        mChosenPos.x = x
        mChosenPos.y = y
    }

    // 返回最后一个选中项的值在列表中第一次出现的位置，没有选中项时按第一个元素的值查找
    fun findSelectItemPosition(x: Int): Int {
        // This scans backwards for a 1. For [0,0,1,0], it checks index 3 and then index 2, and
        // returns indexOf(1)=2. With no 1 present, it returns 0.
        var i = mNowItemStates[x].size - 1
        if (i < 0) {
            return mNowItemStates[x].indexOf(mNowItemStates[x][0])
        }
        do {
            val index = i--
            if (mNowItemStates[x][index] == 1) {
                return mNowItemStates[x].indexOf(mNowItemStates[x][index])
            }
        } while (index > 0)
        return mNowItemStates[x].indexOf(mNowItemStates[x][0])
    }

    fun getItemNowState(x: Int, y: Int): Int {
        return mNowItemStates[x][y]
    }

    fun isItemChosenNow(x: Int, y: Int): Boolean {
        return mNowItemStates[x][y] == 1
    }

    /**
     * Adapters can use this to refresh only the cells whose flag changed since the last snapshot
     * sync.
     */
    fun isStateChanged(x: Int, y: Int): Boolean {
        return mOldItemStates[x][y] != mNowItemStates[x][y]
    }

    fun isWallpaperColorChosen(): Boolean {
        return (mChosenPos.x == RV_PERSONAL) && (mChosenPos.y == RV_PERSONAL_WALLPAPER_POS)
    }

    val isCustomColorChosen: Boolean
        get() = (mChosenPos.x == RV_PERSONAL) && (mChosenPos.y == RV_PERSONAL_CUSTOM_POS)

    /**
     * For example, on a phone (size 6), position (0,5) counts as chosen but (0,6) does not.
     */
    val isColorGroupChosen: Boolean
        get() = (mChosenPos.x == RV_GROUP) && mChosenPos.y < RV_GROUP_SIZE

    val isLimitedColorChosen: Boolean
        get() = (mChosenPos.x == RV_LIMITED_COLOR) && mChosenPos.y == 0

    /**
     * Any position in the Google wallpaper list counts; the index is not checked.
     */
    fun isGoogleColorChosen(): Boolean {
        return (mChosenPos.x == RV_GOOGLE_WALLPAPER)
    }
}
