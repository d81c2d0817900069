/*
 * Keeps the color groups, seven on tablets and six otherwise, each a GroupColorBean of five colors
 * tied to resource ids. A group serves online colors once a correctly sized light list is set.
 * Otherwise it loads default light or night colors from resources on first request and caches
 * them. updateOnlineGroupColor maps its index through MaterialIndexHelper before updating a bean,
 * while the getters index mGroupColors directly.
 */
package com.oplus.lordenor.vallerel.bean

import android.content.Context
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.vallerel.ColorIds
import com.oplus.lordenor.vallerel.ValleRelApplication
import com.oplus.lordenor.vallerel.util.MaterialIndexHelper
import app.resource.ids.ColorIds as AppColorIds

class UxGroupColor {
    companion object{
        /**
         * Read once per UxGroupColor construction to size mGroupColors, so the getters' group
         * indices range from 0 to this value minus one.
         */
        var GROUP_COLOR_SIZE = if(DisplayUtils.isTablet()) 7 else 6
    }

    var onlineVersion: Int = -1

    class GroupColorBean(groupIndex: Int) {

        /**
         * Five ids per group, and their positions are the child indices. Groups 0 and 1 differ
         * only in the last id, and any index above 5 gets the else set.
         */
        private val mColorRIDs = when (groupIndex) {
            0 -> intArrayOf(ColorIds.colorRes02, ColorIds.colorRes05, ColorIds.colorRes04, ColorIds.colorRes07, ColorIds.colorRes03)
            1 -> intArrayOf(ColorIds.colorRes02, ColorIds.colorRes05, ColorIds.colorRes04, ColorIds.colorRes07, ColorIds.colorRes06)

            2 -> intArrayOf(AppColorIds.colorA, AppColorIds.colorP, AppColorIds.colorK, AppColorIds.colorU, AppColorIds.colorF)
            3 -> intArrayOf(AppColorIds.colorB, AppColorIds.colorQ, AppColorIds.colorL, AppColorIds.colorV, AppColorIds.colorG)
            4 -> intArrayOf(AppColorIds.colorD, AppColorIds.colorS, AppColorIds.colorN, AppColorIds.colorX, AppColorIds.colorI)
            5 -> intArrayOf(AppColorIds.colorE, AppColorIds.colorT, AppColorIds.colorO, AppColorIds.colorY, AppColorIds.colorJ)
            else -> intArrayOf(AppColorIds.colorC, AppColorIds.colorR, AppColorIds.colorM, AppColorIds.colorW, AppColorIds.colorH)
        }
        /**
         * Only a valid light list sets this to true; a night list alone never switches the group
         * online.
         */
        var mIsOnline = false
        var mOnlineLight = ArrayList<Int>()
        var mOnlineNight = ArrayList<Int>()
        var mDefaultLight = ArrayList<Int>()
        var mDefaultNight = ArrayList<Int>()


        /**
         * Every accepted list must have exactly five entries, one per resource id.
         */
        private fun checkArraySize(list: ArrayList<Int>) = list.size == mColorRIDs.size

        /**
         * Fills in mColorRIDs order, so list position i holds the color of id i.
         */
        private fun initGroup(context: Context, list:ArrayList<Int>){
            list.clear()
            mColorRIDs.forEach{
                list.add(context.getColor(it))
            }
        }

        /**
         * Drops the online lists but keeps the cached default lists.
         */
        private fun setToDefault() {
            mIsOnline = false
            mOnlineLight.clear()
            mOnlineNight.clear()
        }

        /**
         * childIndex outside 0..4 throws IndexOutOfBoundsException.
         */
        fun getColor(context: Context, childIndex: Int, isDarkMode: Boolean = false): Int {
            return getColors(context, isDarkMode)[childIndex]
        }

        /**
         * Returns the bean's own list, not a copy. When online in dark mode, a wrongly sized night
         * list falls back to the online light list.
         */
        fun getColors(context: Context, isDarkMode: Boolean = false): ArrayList<Int> {
            return if (mIsOnline) {
                if(isDarkMode && checkArraySize(mOnlineNight)) mOnlineNight else mOnlineLight
            } else {
                if(isDarkMode){
                    // The size check doubles as a first-use check, because an empty list fails it
                    // and is then loaded from resources.
                    if(!checkArraySize(mDefaultNight)){
                        initGroup(context, mDefaultNight)
                    }
                    mDefaultNight
                }else{
                    if(!checkArraySize(mDefaultLight)){
                        initGroup(context, mDefaultLight)
                    }
                    mDefaultLight
                }
            }
        }

        /**
         * The lists are stored by reference. An invalid light list resets the whole group to
         * defaults, clearing any night list set earlier. Setting night first and then a valid
         * light list keeps both.
         */
        fun setGroupOnline(onlineColors: ArrayList<Int>, isDarkMode: Boolean) {
            if(isDarkMode){
                // An invalid night list makes mOnlineNight point at the current mOnlineLight
                // object.
                mOnlineNight = if (checkArraySize(onlineColors)) onlineColors else {
                    UxLog.info("Color", "UxGroupColor", "setGroupOnline night in GroupColorBean, ArraySize is not satisfied")
                    mOnlineLight
                }
            }else {
                if (checkArraySize(onlineColors)) {
                    mIsOnline = true
                    mOnlineLight = onlineColors
                } else {
                    UxLog.info("Color", "UxGroupColor", "setGroupOnline light in GroupColorBean, ArraySize is not satisfied")
                    setToDefault()
                }
            }
        }
    }

    private val mGroupColors = ArrayList<GroupColorBean>()

    init {
        val isPadDevice = DisplayUtils.isTablet()
        // On non-tablets, bean i maps as 0→0 and 1..5→2..6. On tablets, bean i maps to i for 0..6.
        for (i in 0 until GROUP_COLOR_SIZE) {
            mGroupColors.add(
                if (isPadDevice) {
                    GroupColorBean(i)
                } else {
                    // Without the large-screen group, bean index 1 is skipped
                    if (i == 0) GroupColorBean(i) else GroupColorBean(i + 1)
                }
            )
        }
    }

    /**
     * No bounds check here, so an out-of-range group or child index throws.
     */
    fun getChildColor(ctx: Context, groupIndex: Int, childIndex: Int, isDarkMode:Boolean): Int = getGroupColor(ctx, groupIndex, isDarkMode)[childIndex]

    fun getGroupColor(ctx: Context, groupIndex: Int, isDarkMode:Boolean = false): ArrayList<Int> {
        return mGroupColors[groupIndex].getColors(ctx, isDarkMode)
    }

    fun isGroupColorOnline(groupIndex: Int): Boolean {
        return mGroupColors[groupIndex].mIsOnline
    }

    fun updateOnlineGroupColor(groupIndex: Int, colors: ArrayList<Int>, isDarkMode:Boolean = false) {
        // Only the incoming index is range-checked. The index mapped by themeIndex2Preview is used
        // unchecked.
        if (groupIndex in 0 until mGroupColors.size){
            val index = MaterialIndexHelper.themeIndex2Preview(groupIndex, false)
            mGroupColors[index].setGroupOnline(colors, isDarkMode)
        }else{
            UxLog.info("Color", "UxGroupColor", "updateOnlineGroupColor, groupIndex = $groupIndex is not in range")
        }

    }


}
