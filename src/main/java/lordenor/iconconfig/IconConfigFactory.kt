/*
 * Builds an IconConfig for the current device and resets the icon font settings. createIconConfig
 * reads a bool resource, found by name on overseas devices and by fixed id elsewhere, to pick the
 * custom-circle case. When OsUtil.isOsVersionAtLeast34 holds and that flag is set, it uses the
 * last style id, turns art-plus on, and takes its foreground size and radius from the
 * custom-circle values. Otherwise it uses the first style id. Icon and foreground sizes come from
 * dimension resources chosen by display form.
 */
package lordenor.iconconfig

import android.content.Context
import android.provider.Settings
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.common.OsUtil
import com.oplus.lordenor.common.DeviceUtils
import com.oplus.lordenor.common.ResourceUtils
import com.oplus.lordenor.icon.IconBoolIds
import com.oplus.lordenor.icon.IconDimenIds
import com.oplus.uxicon.helper.IconConfig
import app.ixbevio.IconConfigPrefs
import app.ixbevio.IconStyleConfig
import app.util.DensityUtil

object IconConfigFactory {

    const val DEFAULT_APP_NAME = "1,1"
    const val DEFAULT_SIMPLE_MODE_APP_NAME = "1,4"
    const val SETTING_KEY_FONT = "customize_ixbevio_font"
    const val SETTING_SIMPLE_KEY_FONT = "customize_ixbevio_font_simple"

    @JvmStatic
    fun createIconConfig(context: Context): IconConfig {
        val config = IconConfig()
        val custCircleId = if (DeviceUtils.isOverseas()) {
            ResourceUtils.getIdentifier(
                "is_default_cust_circle",
                context, "bool"
            )
        } else {
            IconBoolIds.res_7f05000c
        }
        val isCustomCircle = context.resources.getBoolean(custCircleId)
        // The same two-part condition is checked again for foreground size and radius. Change both
        // places together, or the theme and its geometry will disagree.
        if (OsUtil.isOsVersionAtLeast34() && isCustomCircle) {
            config.setTheme(IconStyleConfig.getInstance(context).lastId)
            config.setArtPlusOn(1)
        } else {
            config.setTheme(IconStyleConfig.getInstance(context).getIdAt(0))
            config.setArtPlusOn(0)
        }
        config.setForeign(DeviceUtils.isOverseas())
        config.setIconShape(0)
        config.setDarkModeIcon(0)
        var iconSize: Int
        // Order decides the size: a device that is both compact-closed and a tablet gets the
        // compact-closed dimension.
        if (DisplayUtils.isCompactClosed(context)) {
            iconSize = context.resources.getDimensionPixelSize(IconDimenIds.iconSizeCompactClosed)
        } else if (DisplayUtils.isTablet()) {
            iconSize = context.resources.getDimensionPixelSize(IconDimenIds.iconSizeTablet)
        } else {
            iconSize = context.resources.getDimensionPixelSize(IconDimenIds.iconSizeDefault)
        }
        config.setIconSize(
            DensityUtil.scale(
                context.resources.displayMetrics.density,
                iconSize
            )
        )
        // Custom circle icons use a smaller foreground and a fixed radius
        if (OsUtil.isOsVersionAtLeast34() && isCustomCircle) {
            // Every branch below overwrites this 0, so it is never used as a size.
            var foregroundSize = 0
            if (DisplayUtils.isCompactClosed(context)) {
                foregroundSize = context.resources.getDimensionPixelSize(IconDimenIds.foregroundSizeCompactClosed)
            } else if (DisplayUtils.isTablet()) {
                foregroundSize = context.resources.getDimensionPixelSize(IconDimenIds.foregroundSizeTablet)
            } else {
                foregroundSize = context.resources.getDimensionPixelSize(IconDimenIds.foregroundSizeDefault)
            }
            config.setForegroundSize(
                DensityUtil.scale(
                    context.resources.displayMetrics.density,
                    foregroundSize
                )
            )
            // This radius is a fixed value, while the else branch reads it from a dimension
            // resource.
            config.setIconRadius(75)
        } else {
            // Outside the custom-circle case, the foreground is scaled from the same iconSize, so
            // it matches the icon size.
            config.setForegroundSize(
                DensityUtil.scale(
                    context.resources.displayMetrics.density,
                    iconSize
                )
            )
            config.setIconRadius(context.resources.getDimensionPixelSize(IconDimenIds.iconRadius))
        }
        return config
    }

    /**
     * Writes the default value to both Settings.System keys, but copies only the standard one into
     * IconConfigPrefs, not the simple-mode one. Writing Settings.System needs the WRITE_SETTINGS
     * permission.
     */
    @JvmStatic
    fun resetIconFont(context: Context) {
        Settings.System.putString(context.contentResolver, SETTING_KEY_FONT, DEFAULT_APP_NAME)
        IconConfigPrefs.getInstance(context).setIconName(DEFAULT_APP_NAME)

        Settings.System.putString(
            context.contentResolver,
            SETTING_SIMPLE_KEY_FONT,
            DEFAULT_SIMPLE_MODE_APP_NAME
        )
    }
}
