package com.oplus.lordenor.common

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.view.View
import androidx.core.view.ViewCompat
import java.io.File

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

    /** Lays the window out under the status bar, which becomes transparent (the screen pads its root). */
    @JvmStatic
    fun setupActivity(activity: Activity) {
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        setStatusBarColor(activity, Color.TRANSPARENT)
    }

    /** A device customised for a company: its company partition brings its own theme colours. */
    @JvmStatic
    fun isCompatDevice(context: Context): Boolean = File("/my_company/media/res").isDirectory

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
