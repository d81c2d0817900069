/*
 * Answers form-factor questions by combining feature flags from OplusFeatureConfigManager, the
 * global oplus_system_folding_mode setting, and the real display size or resource configuration.
 * getFoldingState derives a width class from isTablet, isLandscapeTablet, isFoldDisplay and
 * isFoldingModeOpen, while isCompactWindow feeds isFoldDisplay and isCompactClosed.
 */
package com.oplus.lordenor.common

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.provider.Settings
import android.view.WindowManager
import androidx.window.embedding.SplitController
import com.oplus.content.OplusFeatureConfigManager
import com.oplus.coreapp.appfeature.AppFeatureProviderUtils

/**
 * 获取屏幕状态
 *
 * 系统入口：Settings.Global.OPLUS_SYSTEM_FOLDING_MODE(-1无地盘版,1展开，0折叠）
 */
object DisplayUtils {

    //移动宽度
    const val SCREEN_WIDTH_SIZE_COMPACT = 0

    //中等宽度
    const val SCREEN_WIDTH_SIZE_MEDIUM = 1

    //超展开宽度
    const val SCREEN_WIDTH_SIZE_EXPANDED = 2

    // 无地盘
    const val SYSTEM_FOLDING_MODE_NONE = -1

    // 地盘版 折叠
    const val SYSTEM_FOLDING_MODE_CLOSE = 0

    // 地盘版 展开
    const val SYSTEM_FOLDING_MODE_OPEN = 1

    const val WIDTH_PIXELS_2K = 1440
    const val DENSITY_480I = 480
    const val DENSITY_360F = 360f
    const val DENSITY_160F = 160f

    /**
     * 屏幕真实高度
     */
    @JvmStatic
    fun getScreenHeight(context: Context?): Int {
        return getRealSize(context).y
    }

    @JvmStatic
    fun getRealSize(context: Context?): Point {
        val size = Point()
        val wm = context?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        // With a null context or no WindowManager the point stays 0,0, so getScreenWidth and
        // getScreenHeight then return 0.
        val display = wm?.defaultDisplay ?: return size
        display.getRealSize(size)
        return size
    }

    /**
     * 屏幕真实宽度
     */
    @JvmStatic
    fun getScreenWidth(context: Context?): Int {
        return getRealSize(context).x
    }

    /**
     * 屏幕宽度等级：SCREEN_WIDTH_SIZE_COMPACT / MEDIUM / EXPANDED
     */
    @JvmStatic
    fun getFoldingState(context: Context): Int {
        // Tablets are checked first: landscape gives 2 (expanded) and portrait gives 1 (medium). A
        // compact fold display gives 1 when open and 0 when closed, and everything else gives 0
        // (compact).
        return when {
            isTablet() -> if (isLandscapeTablet(context)) 2 else 1
            isFoldDisplay(context) -> if (isFoldingModeOpen(context)) 1 else 0
            else -> 0
        }
    }

    @JvmStatic
    fun isSplitActive(
        activity: Activity
    ): Boolean {
        // androidx.window 1.0.0, the version served here, has no isActivityEmbedded: an activity
        // counts as embedded when splits are supported and it shares its window with another.
        return SplitController.getInstance().isSplitSupported() && activity.isInMultiWindowMode
    }

    /**
     * 是否是折叠屏
     */
    @JvmStatic
    fun isFoldDevice(): Boolean {
        // Both features must be present. Because isFoldDisplay requires the second one to be
        // absent, the two checks cannot both be true for the same feature state.
        return OplusFeatureConfigManager.getInstance().hasFeature("oplus.hardware.type.fold") &&
                OplusFeatureConfigManager.getInstance().hasFeature("oplus.software.fold_remap_display_disabled")
    }

    /**
     * 判断是否是紧凑的手机形态
     */
    @JvmStatic
    fun isFoldDisplay(context: Context): Boolean {
        return when {
            isCompactWindow(context) && !OplusFeatureConfigManager.getInstance()
                .hasFeature("oplus.software.fold_remap_display_disabled") -> true

            else -> false
        }
    }

    fun dpToPx(context: Context, dp: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun getFoldingMode(context: Context): Int {
        // An unset setting reads as SYSTEM_FOLDING_MODE_NONE here, whereas isFoldingModeOpen
        // treats it as closed.
        return Settings.Global.getInt(
            context.contentResolver,
            "oplus_system_folding_mode", SYSTEM_FOLDING_MODE_NONE
        )
    }

    /**
     * 是否是紧凑形态
     */
    fun isCompactWindow(context: Context): Boolean {
        // 系统配置了合盖控制折叠显示
        val foldingId =
            context.resources.getIdentifier("config_lidControlsDisplayFold", "bool", "android")
        // The lid configuration is checked before the tablet check, so a device configured this
        // way counts as compact even when it is a tablet; a missing resource gives id 0 and is
        // skipped.
        if (foldingId > 0 && context.resources.getBoolean(foldingId)) {
            return true
        }
        if (isTablet()) {
            return false
        }
        return OplusFeatureConfigManager.getInstance().hasFeature("oplus.software.windowmode.compact")
    }

    /**
     * 是否处于展开状态
     */
    fun isFoldingModeOpen(context: Context): Boolean {
        // Only the value 1 counts as open; -1, 0 or an unset setting all give false.
        return SYSTEM_FOLDING_MODE_OPEN == Settings.Global.getInt(
            context.contentResolver,
            "oplus_system_folding_mode",
            SYSTEM_FOLDING_MODE_CLOSE
        )
    }

    /**
     * 是否平板
     */
    fun isTablet(): Boolean {
        return OplusFeatureConfigManager.getInstance().hasFeature("oplus.hardware.type.tablet")
    }

    //是否是紧凑类收起状态
    fun isCompactClosed(context: Context): Boolean {
        return isCompactWindow(context) && !isFoldingModeOpen(context)
    }

    //是否平板横向态
    @JvmStatic
    fun isLandscapeTablet(context: Context): Boolean {
        val realSize = getRealSize(context)
        // Compares the real display size rather than the app window, so a windowed app on a
        // landscape tablet still counts as landscape.
        return isTablet() && realSize.x > realSize.y
    }

    /**
     * 大屏：最小宽度不小于 600dp（平板、展开的折叠屏）
     */
    @JvmStatic
    fun isLargeScreen(context: Context): Boolean {
        return context.resources.configuration.smallestScreenWidthDp >= 600
    }

    /**
     * 折叠屏处于展开态：系统显示的最小宽度达到大屏
     */
    @JvmStatic
    fun isUnfoldedState(): Boolean {
        // Reads the system resources, which follow the whole display, whereas isLargeScreen uses
        // the given context's configuration.
        return isFoldDevice() && Resources.getSystem().configuration.smallestScreenWidthDp >= 600
    }

    /**
     * 宽窗口：当前窗口宽度不小于 600dp（如横屏）
     */
    @JvmStatic
    fun isWideWindow(context: Context): Boolean {
        // screenWidthDp follows the current orientation and window, so the same device can pass in
        // landscape and fail in portrait.
        return context.resources.configuration.screenWidthDp >= 600
    }

    //底部栏是否开启
    @JvmStatic
    fun isTaskbarEnabled(context: Context): Boolean {
        return AppFeatureProviderUtils.e(context.contentResolver, "com.android.launcher.TASKBAR_ENABLE")
    }

}
