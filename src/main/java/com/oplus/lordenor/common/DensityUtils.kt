/*
 * Overrides density and densityDpi in a context's own resource display metrics with a target based
 * on the device type and the real display size, leaving the application context's metrics as they
 * are.
 */
package com.oplus.lordenor.common

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

object DensityUtils {
    @JvmStatic
    fun adjustDensity(context: Context) = context.adjustDensity()
}

fun Context.adjustDensity() {
    val dm = DisplayMetrics()
    // The window manager's display: a context that is not visual (and the test host's activities) has no display of its own
    (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealMetrics(dm)
    val targetDensityDpi: Int
    val targetDensity: Float
    // Non-fold tablets, and non-fold devices whose folding mode reads open, take the stable device
    // density over 160. Every other case takes m9.g_2.f of the real width and height over 360, so
    // a result of 1080 gives density 3.0 and dpi 480.
    if (DisplayUtils.isFoldingModeOpen(this) || DisplayUtils.isTablet()) {
        if (!DisplayUtils.isFoldDevice()) {
            targetDensityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE
            targetDensity = targetDensityDpi / 160f
        } else {
            targetDensity =
                m9.g_2.f(dm.widthPixels, dm.heightPixels) / 360f
            targetDensityDpi = (160f * targetDensity).toInt()
        }
    } else {
        targetDensity =
            m9.g_2.f(dm.widthPixels, dm.heightPixels) / 360f
        targetDensityDpi = (160f * targetDensity).toInt()
    }
    // scaledDensity is only read for the log line; it is not changed here.
    val scaleDensity = applicationContext.resources.displayMetrics.scaledDensity
    val activityDm = this.resources.displayMetrics
    activityDm.density = targetDensity
    activityDm.densityDpi = targetDensityDpi
    UxLog.info(
        "Common","ValleRelViews",
        "activityDm, density: $targetDensity, scaledDensity: $scaleDensity, densityDpi: $targetDensityDpi"
    )
}
