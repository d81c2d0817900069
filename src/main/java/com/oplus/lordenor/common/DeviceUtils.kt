package com.oplus.lordenor.common

import android.os.Build

/** Facts about the device and its build. */
object DeviceUtils {
    @JvmStatic
    fun isUserBuild(): Boolean = Build.TYPE == "user"
}
