package com.oplus.lordenor.common

import android.content.Context
import android.os.Build

/** TEMP local copy until common lands. */
object DeviceUtils {
    @JvmStatic
    fun isUserBuild(): Boolean = Build.TYPE == "user"
    @JvmStatic
    fun isFoldOpen(context: Context): Boolean = DisplayUtils.isFoldingModeOpen(context)
    @JvmStatic
    fun isTablet(context: Context): Boolean = DisplayUtils.isTablet()
}
