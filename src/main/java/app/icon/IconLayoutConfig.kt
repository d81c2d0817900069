/*
 * Holds icon grid layout values: a column count chosen from the device form, and icon and
 * foreground pixel sizes converted from an IconConfig's dp values into shared fields that stay 0
 * until updated.
 */
package app.icon

import android.content.Context
import app.util.DensityUtil
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.uxicon.helper.IconConfig

object IconLayoutConfig {
    const val COLUMN_SIX = 6
    const val COLUMN_FOUR = 4
    var foregroundSize = 0
    var iconSize = 0

    /**
     * 根据窗口大小判断图标列数
     */
    @JvmStatic
    fun computeColumnCount(context: Context): Int {
        // Four columns on fold devices, or when folding mode is closed and the device is not a
        // tablet; a tablet that is not a fold device gets six.
        return if (DisplayUtils.isFoldDevice() || (!DisplayUtils.isFoldingModeOpen(context) && !DisplayUtils.isTablet())) {
            COLUMN_FOUR
        } else {
            COLUMN_SIX
        }
    }

    fun updateForegroundSize(iconConfig: IconConfig, context: Context) {
        val density = context.resources.displayMetrics.density
        foregroundSize = DensityUtil.dpToPx(density, iconConfig.foregroundSize)
    }

    fun updateIconSize(iconConfig: IconConfig, context: Context) {
        val density = context.resources.displayMetrics.density
        iconSize = DensityUtil.dpToPx(density, iconConfig.iconSize)
    }
}
