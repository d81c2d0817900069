package com.oplus.lordenor.common

import android.content.Context

/** Device and window helpers that the screens share. */
object DeviceCompat {
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
