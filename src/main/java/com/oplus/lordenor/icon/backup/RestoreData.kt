/*
 * Holds the backed-up icon style fields and merges them into a live IconConfig. @Keep stops the
 * fields from being stripped or renamed, so Gson field names stay the same between backup and
 * restore. mergeIconConfig picks size bounds for the device form through getIconBoundary and
 * clamps the icon and foreground sizes into them. It copies theme, shape and radius as they are
 * and gates the local-special flag on device support.
 */
package com.oplus.lordenor.icon.backup

import android.content.Context
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.common.ResourceUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.uxicon.helper.IconConfig
import util.LocalSpecialSupport
import app.resources.LayoutIds
import n7.IconBoundary
import app.ixbevio.UxScreenUtil

@androidx.annotation.Keep
data class RestoreData(
    val iconTheme: Int,
    val iconSize: Int,
    val iconShape: Int,
    val foregroundIconSize: Int,
    val iconRadius: Int,
    val artOn: Boolean,
    val packName: String?,
    val iconWallpaperThemEnable: Boolean,
    val iconSpecial: Boolean,
    val simpleFontSize: String?,
    val fontSize: String?
) {

    companion object {
        private const val TAG = "RestoreData"
    }

    /**
     * The first matching branch wins: a compact window counts as compact unless folding mode is
     * open, even on a tablet, and anything else falls to the last set. Each branch reads four
     * integer resources into IconBoundary.
     */
    private fun getIconBoundary(context: Context): IconBoundary {
        return if (DisplayUtils.isCompactWindow(context) &&
            !DisplayUtils.isFoldingModeOpen(context)
        ) {
            IconBoundary(
                context.resources.getInteger(LayoutIds.layoutId7),
                context.resources.getInteger(LayoutIds.layoutId6),
                context.resources.getInteger(LayoutIds.layoutId9),
                context.resources.getInteger(LayoutIds.layoutId8)
            )
        } else if (UxScreenUtil.isTablet()) {
            IconBoundary(
                context.resources.getInteger(LayoutIds.layoutId3),
                context.resources.getInteger(LayoutIds.layoutId2),
                context.resources.getInteger(LayoutIds.layoutId5),
                context.resources.getInteger(LayoutIds.layoutId4)
            )
        } else {
            IconBoundary(
                context.resources.getInteger(LayoutIds.layoutId11),
                context.resources.getInteger(LayoutIds.layoutId10),
                context.resources.getInteger(LayoutIds.layoutId13),
                context.resources.getInteger(LayoutIds.layoutId12)
            )
        }
    }

    fun mergeIconConfig(context: Context, iconConfig: IconConfig) {
        val iconBoundary = getIconBoundary(context)
        iconConfig.setTheme(iconTheme)
        // For example, with bounds of 40 to 60, a saved size of 70 becomes 60, 30 becomes 40, and
        // 50 stays 50.
        iconConfig.setIconSize(
            if (iconSize < iconBoundary.iconSizeMin) iconBoundary.iconSizeMin
            else if (iconSize > iconBoundary.iconSizeMax) iconBoundary.iconSizeMax
            else iconSize
        )
        iconConfig.setIconShape(iconShape)
        // When this boolean resource is true, the foreground size of the loaded config is left
        // unchanged.
        if (context.resources.getBoolean(ResourceUtils.getIdentifier("is_oh_folder", context, "bool"))) {
            UxLog.warn("Icons", TAG, "iconStyleRestore foreground size is default because of oneplus devices")
        } else {
            iconConfig.setForegroundSize(
                if (foregroundIconSize < iconBoundary.foregroundSizeMin) iconBoundary.foregroundSizeMin
                else if (foregroundIconSize > iconBoundary.foregroundSizeMax) iconBoundary.foregroundSizeMax
                else foregroundIconSize
            )
        }
        iconConfig.setIconRadius(iconRadius)
        // This is the inverse of the backup's artPlusOn == 1 test.
        iconConfig.artPlusOn = if (artOn) 1 else 0
        // The flag is set only if this device supports local special, whatever the backup says.
        iconConfig.setLocalSpecial(LocalSpecialSupport.isSupported(context) && iconSpecial)
    }
}
