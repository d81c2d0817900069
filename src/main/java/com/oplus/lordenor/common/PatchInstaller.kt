package com.oplus.lordenor.common

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Handler
import android.os.Looper

/**
 * The theme store's patch step before one of its pages opens. An installed, enabled app needs no
 * patch; otherwise the launch is handed on once the package is enabled for the user.
 */
object PatchInstaller {
    @JvmStatic
    fun isPatched(info: ApplicationInfo): Boolean = info.enabled

    @JvmStatic
    fun installPatch(context: Context, packageName: String, onInstalled: () -> Boolean) {
        Handler(Looper.getMainLooper()).post {
            val enabled = try {
                context.packageManager.getApplicationInfo(packageName, 0).enabled
            } catch (e: Exception) {
                false
            }
            if (enabled) {
                onInstalled()
            } else {
                UxLog.warnWithException(UxLog.TAG_COMMON, "PatchInstaller", "$packageName is not enabled")
            }
        }
    }
}
