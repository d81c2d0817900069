package com.oplus.lordenor.common

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.View
import androidx.core.view.ViewCompat

/** Device and window helpers that the screens share. */
object DeviceCompat {
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun setStatusBarColor(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }

    /** 深色模式 */
    @JvmStatic
    fun isDarkMode(context: Context): Boolean {
        return context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
                Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * Pads the view's start, end and bottom by the system bars, so content stays clear of the
     * navigation bar; the top padding is left to the caller (status bar, app bar).
     */
    @JvmStatic
    fun applyWindowInsets(view: View) {
        val left = view.paddingLeft
        val right = view.paddingRight
        val bottom = view.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            v.setPadding(
                left + insets.systemWindowInsetLeft,
                v.paddingTop,
                right + insets.systemWindowInsetRight,
                bottom + insets.systemWindowInsetBottom
            )
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }
}
