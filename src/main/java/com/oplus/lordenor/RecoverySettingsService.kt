/*
 * Restores theme-related settings when the recovery service calls a(). applyRecoveryConfig fills a
 * MaterialConfigBuilder with the packed icon config, the material color value, an incremented
 * theme-change version and masked flags. On the way it writes the theme overlay and the color
 * value to system settings, then hands the built Configuration to ConfigurationApplier. Next
 * fixFontVariation trims the stored font variation, and the icon font is reset last.
 */
package com.oplus.lordenor

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.provider.Settings
import app.config.OplusConfigAccessor
import app.resource.ids.AttrIds
import app.resource.ids.ColorIds
import app.router.Router
import config.ConfigurationApplier
import com.oplus.settingslib.service.RecoveryService
import com.oplus.util.OplusContextUtil
import com.oplus.lordenor.common.ConfigurationUtil
import com.oplus.lordenor.common.DeviceUtils
import com.oplus.lordenor.common.ThemeOverlayBuilder
import com.oplus.lordenor.common.UxLog
import lordenor.iconconfig.IconConfigFactory
import app.iconconfig.IconConfigLoader
import com.oplus.lordenor.vallerel.monet.Style
import com.oplus.lordenor.vallerel.util.ValleRelUtil
import com.oplus.uxicon.helper.IconConfig

class RecoverySettingsService : RecoveryService() {

    /**
     * Returns true once all three steps have run; a failure while applying the configuration is
     * only logged inside updateRecoveryConfig.
     */
    override fun a(context: Context?): Boolean {
        // 恢复配置
        applyRecoveryConfig(context!!)

        // 修正字体信息
        fixFontVariation(context)

        // 重置 IconConfig
        IconConfigFactory.resetIconFont(context)

        return true
    }

    fun applyRecoveryConfig(context: Context) {
        val builder = ConfigurationUtil.MaterialConfigBuilder()

        val config: IconConfig = IconConfigFactory.createIconConfig(context)
        Router.route("icon_style/recovery_settings/recovery_config",
            context, config.iconSize, config.foregroundSize)
        builder.setIconConfig(IconConfigLoader.pack(config).toString())

        // An attribute color of 0 is treated as unset, so the themeColorDefault resource is tried
        // next, and the fixed literal is used if that resource is missing; both overlay color
        // arguments get the same value.
        var color = OplusContextUtil.getAttrColor(context, AttrIds.themeColor)
        if (color == 0) {
            color = try {
                context.getColor(ColorIds.themeColorDefault)
            } catch (e: Resources.NotFoundException) {
                Color.parseColor("#FF0066FF")
            }
        }
        Settings.Secure.putString(contentResolver, "theme_customization_overlay_packages",
            ThemeOverlayBuilder.build(null, "home_wallpaper", Style.VIBRANT.name, color, color).toString())

        // 已自定义材质色时附加标记位
        val newConfig = context.resources.configuration
        var newColorValue = ConfigurationUtil.encode(newConfig)
        // The OR only adds the marker bit and leaves the encoded configuration bits as they were;
        // the same value goes both to material_color_value and into the builder.
        if (ValleRelUtil.hasCustomMaterialColor(context)) {
            newColorValue = newColorValue or 0x80000L
        }
        Settings.System.putLong(contentResolver, "material_color_value", newColorValue)
        builder.setColorValue(newColorValue)

        Router.route("vallerel/recovery_settings/recovery_config", this)

        // ChangeFlag
        val currentConfig = ConfigurationApplier.getConfiguration()
        val changed = OplusConfigAccessor.getThemeChanged(currentConfig)
        val flags = OplusConfigAccessor.getThemeChangedFlags(currentConfig)
        // The version is the current theme-changed count plus one, e.g. 4 becomes 5; the flags
        // keep only their low 31 bits, so bit 31 and everything above it are cleared.
        builder.setVersion(changed + 1)
        builder.setFlags(flags and 0x7fffffffL)

        // 更新
        updateRecoveryConfig(builder.build())

        // OOS需要复位双色开关
        if (DeviceUtils.isOos()) {
            Settings.Secure.putInt(contentResolver, "oos_theme_customization_two_tone", 0)
        }
    }

    /**
     * Reads the stored value with 550 as the default and always writes it back, so the setting
     * exists afterwards. Any bits above the low 16 are dropped: 66086 (0x10226) becomes 550, and a
     * negative value such as -1 becomes 65535.
     */
    fun fixFontVariation(context: Context) {
        var fontVariation = Settings.System.getInt(context.contentResolver, "font_variation_settings", 550)

        // 只保留低 16 位
        if ((fontVariation shr 16) != 0) {
            fontVariation = fontVariation and 0xFFFF
        }

        Settings.System.putInt(context.contentResolver, "font_variation_settings", fontVariation)
    }

    /**
     * 恢复配置
     * @param config Configuration
     */
    fun updateRecoveryConfig(config: Configuration) {
        try {
            ConfigurationApplier.applyConfig(config)
        } catch (e: Exception) {
            UxLog.errorWithException("Common", "RecoverySettingsService", "updateRecoveryConfig failed.Fail message is " + e.message)
        }
    }

    companion object
}
