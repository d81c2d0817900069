/*
 * Caches the default display's metrics in shared mutable fields that other code reads directly
 * once initScreenParam has run. Before that first call, every field is zero.
 */
package com.oplus.lordenor.common

import android.content.Context
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.WindowManager
import kotlin.math.max
import kotlin.math.min

object ScreenParamsUtils {
    var displayWidth: Int = 0
    private var displayHeight: Int = 0
    var density: Float = 0f
    var shortSide = 0
    var longSide = 0

    fun initScreenParam(context: Context) {
        // Recomputes only when unset or when the stored width exceeds the height. A landscape
        // reading is therefore retaken on a later call, while a portrait one is kept.
        if (displayWidth == 0 || displayHeight == 0 || displayWidth > displayHeight) {
            val metrics = DisplayMetrics()
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getMetrics(metrics)
            density = metrics.density
            displayWidth = metrics.widthPixels
            displayHeight = metrics.heightPixels
        }
        if (shortSide == 0 || longSide == 0 || shortSide > longSide) {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            try {
                val realSize = Point()
                display.getRealSize(realSize)
                // Stored independent of orientation: a real size of 2400x1080 or 1080x2400 both
                // give longSide 2400 and shortSide 1080.
                longSide = max(realSize.x, realSize.y)
                shortSide = min(realSize.x, realSize.y)
            } catch (e: Exception) {
                UxLog.warnWithException(UxLog.TAG_COMMON, "PhoneParamsUtils", "initScreenParam, e = $e")
                // Fallback when getRealSize throws, using the display's own width and height.
                longSide = max(display.width, display.height)
                shortSide = min(display.width, display.height)
            }
            UxLog.debugWithException("Common", "PhoneParamsUtils", "screen is: ${longSide}x$shortSide")
        }
    }
}
