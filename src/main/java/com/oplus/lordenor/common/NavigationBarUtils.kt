/*
 * Sets up an activity window's system bars. applyImmersiveStatusBar lays out under the status bar,
 * sets the bar colours, adjusts visibility flags by the g4.b_2.c level and by a3.a_2.a, then
 * passes the resulting flags to applyNavigationBar. That method makes the navigation bar
 * transparent and immersive only when the system setting hides it.
 */
package com.oplus.lordenor.common

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.provider.Settings
import android.view.View
import android.view.WindowManager

object NavigationBarUtils {

    /**
     * @return flags
     */
    @JvmStatic
    fun getImmersiveFlags(mActivity: Activity, flags: Int): Int {
        // The incoming flags are kept; 0x2000 is added when is_light_status_bar_icon is false,
        // otherwise 0x100.
        val isGPNav = !mActivity.resources.getBoolean(R.bool.is_light_status_bar_icon)
        return if (isGPNav) {
            flags or 0x2000
        } else {
            flags or 0x100
        }
    }


    @JvmStatic
    fun isNavigationHidden(context: Context): Boolean {
        // Only the values 2 and 3 count as hidden; an unset setting reads 0 and counts as shown.
        return (Settings.Secure.getInt(
            context.contentResolver, "hide_navigationbar_enable", 0
        ) == 2) || (Settings.Secure.getInt(
            context.contentResolver, "hide_navigationbar_enable", 0
        ) == 3)
    }


    @JvmStatic
    fun applyNavigationBar(
        mActivity: Activity,
        enable: Boolean = true,
        flags: Int = mActivity.window.decorView.systemUiVisibility
    ) {
        val window = mActivity.window
        //适配隐藏导航栏
        if (enable && isNavigationHidden(mActivity)) {
            window.decorView.systemUiVisibility =
                flags or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.isNavigationBarContrastEnforced = false
            window.navigationBarColor = Color.TRANSPARENT
        }
    }
    /**
     * 设置沉浸式状态栏
     */

    @JvmStatic
    fun applyImmersiveStatusBar(mActivity: Activity, enable: Boolean = false) {
        val window = mActivity.window
        val decorView = mActivity.window.decorView
        // 设置沉浸式状态栏
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        window.statusBarColor = mActivity.resources.getColor(R.color.status_bar_color)
        window.navigationBarColor = mActivity.resources.getColor(R.color.navigation_bar_color)
        val level = g4.b_2.c()

        var flag = decorView.systemUiVisibility
        // Only level 0, or 6 and above, changes the flags; at level 3, for example, flag stays
        // LAYOUT_FULLSCREEN and is passed on unchanged.
        if (level >= 6 || level == 0) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            flag = if (a3.a_2.a(mActivity)) {
                // 系统在深色模式下，去除白色背景和黑色图标代码
                flag and (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()) and (View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv())
            } else {
                // 系统在浅色模式下，加上背景颜色和图标颜色
                getImmersiveFlags(mActivity, flag)
            }
            decorView.systemUiVisibility = flag
        }
        // enable defaults to false here, so the hidden-navigation handling runs only when a caller
        // asks for it.
        applyNavigationBar(mActivity, enable, flag)
    }
}
