/*
 * Pushes the edited color configuration held by ValleRelViewModel to the system and records the
 * result. applyColorSetting first writes the theme overlay settings. It then builds material flags
 * from the current configuration plus the edit's type and theme index, and applies them or stores
 * them in Settings.System. Optionally it notifies the wallpapers provider, and finally it reports
 * the color type for stats. writeOverlaySettings reads configLiveData, so the edit must be posted
 * there before it runs.
 */
package com.oplus.lordenor.vallerel.util

import android.content.Context
import android.provider.Settings
import androidx.core.os.bundleOf
import com.oplus.lordenor.common.ConfigurationUtil
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.common.ThemeOverlayBuilder
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.vallerel.bean.ColorConfig
import com.oplus.lordenor.vallerel.monet.Style
import com.oplus.lordenor.vallerel.viewmodel.ValleRelViewModel
import config.ConfigurationApplier

object SystemColorApplyUtil {
    @JvmStatic
    fun applyColorSetting(
        context: Context,
        valleRelViewModel: ValleRelViewModel,
        isUpdateWp: Boolean = false
    ) {
        // Nothing is applied or reported when configLiveData.value returns null.
        val edit = valleRelViewModel.configLiveData.value ?: return
        // systemConfig is only logged. It is logged before colorConfig.setTo(edit) below, so the
        // log shows the state from before this apply.
        val systemConfig = valleRelViewModel.colorConfig
        UxLog.debugWithException(
            "Color", "SystemColorApplyUtil",
            "applyColorSetting edit color-config: $edit, systemConfig: $systemConfig"
        )
        // Overlay settings are written before the configuration is fetched, so they are updated
        // even when the return below skips the rest.
        writeOverlaySettings(context, valleRelViewModel)

        // When no configuration is available the method stops here, so colorConfig is not updated
        // and no color type is reported.
        val configuration = ConfigurationApplier.getConfiguration() ?: return
        val builder = ConfigurationUtil.MaterialConfigBuilder()
        try {
            // Each type ORs bits into the flags read from the current configuration, so existing
            // flags are kept and the old type and index dropped. Types 0, 3 and 5 also OR in
            // themeIndex. Type 1 and unknown types add nothing to the builder.
            when (edit.type) {
                0 -> {
                    val flags = ConfigurationUtil.readFlags(configuration)
                    val newFlags = flags or edit.themeIndex.toLong()
                    builder.addFlags(newFlags)
                }

                2 -> {
                    val flags = ConfigurationUtil.readFlags(configuration)
                    val newFlags = flags or 0x20000L
                    builder.addFlags(newFlags)
                }

                3 -> {
                    val flags = ConfigurationUtil.readFlags(configuration)
                    // For example, read flags 0x100 with themeIndex 2 give 0x100102.
                    val newFlags = flags or 0x100000L or edit.themeIndex.toLong()
                    builder.addFlags(newFlags)
                }

                4 -> {
                    val flags = ConfigurationUtil.readFlags(configuration)
                    val newFlags = flags or 0x40000L
                    builder.addFlags(newFlags)
                }

                5 -> {
                    val flags = ConfigurationUtil.readFlags(configuration)
                    val newFlags = flags or 0x40000L or edit.themeIndex.toLong()
                    builder.addFlags(newFlags)
                }

                6 -> {
                    val flags = ConfigurationUtil.readFlags(configuration)
                    val newFlags = flags or 0x80000L
                    builder.addFlags(newFlags)
                }

                else -> UxLog.debugWithException("Color", "SystemColorApplyUtil", "applyColorSetting colorConfig.type else")
            }

            // colorConfig is updated before the config is applied, so later reads see the edit
            // even if applying throws. The catch block sets it again for exceptions raised before
            // this line.
            valleRelViewModel.colorConfig.setTo(edit)
            if (ConfigurationUtil.isMaterialSupported()) {
                ConfigurationApplier.applyConfig(builder.build())
            } else {
                // Without material support, the config is applied only on tablets with pending
                // changes, and dirty is cleared so the next call does not apply it again. The flag
                // value is still stored in Settings.System on every such call.
                if (DisplayUtils.isTablet() && valleRelViewModel.dirty) {
                    ConfigurationApplier.applyConfig(builder.build())
                    valleRelViewModel.dirty = false
                }
                Settings.System.putLong(context.contentResolver, SystemColorSettings.KEY_MATERIAL_COLOR_VALUE, builder.value())
            }

            if (isUpdateWp) {
                val tintColor = valleRelViewModel.colorManager.getPrimaryColor(context)
                // Fall back to the primary color where no wallpaper color is set.
                val selfColors = IntArray(5) { idx ->
                    valleRelViewModel.colorManager.getWallpaperColor(idx) ?: tintColor
                }
                // compareTo(false) turns twoTone into 1 when true and 0 when false, so the
                // provider receives an Int.
                val bundle =
                    bundleOf(
                        "category_key" to edit.type,
                        "index_key" to edit.themeIndex,
                        "two_tone_key" to valleRelViewModel.twoTone.compareTo(false),
                        "custom_color_key" to valleRelViewModel.colorManager.getCustomColor(),
                        "self_color_key" to selfColors,
                    )
                // The provider is reached by its authority with the method update_system_color and
                // an empty arg. The Bundle it returns is ignored.
                context.contentResolver.call(
                    "com.oplus.wallpapers.InspirationThemeProvider",
                    "update_system_color",
                    "",
                    bundle
                )
            }
        } catch (e: Exception) {
            UxLog.errorWithException("Color", "SystemColorApplyUtil", "applyColorSetting error: $e")
            valleRelViewModel.colorConfig.setTo(edit)
        }

        // Report the type even if applying the color failed.
        reportColorType(context, valleRelViewModel.colorConfig)
    }

    @JvmStatic
    fun reportColorType(context: Context, colorConfig: ColorConfig) {
        // Wallpaper and Google color types both count as following the static wallpaper.
        SystemColorSettings.setFollowingStaticWallpaper(
            context,
            colorConfig.isWallpaperType || colorConfig.isGoogleColorType
        )
        // The wallpaper type is checked before the custom type, and any other config is classified
        // by themeIndex. For example, themeIndex 3 reports VALUE_GEEK, while 0 or any index above
        // 4 reports VALUE_DEFAULT.
        val type = when {
            colorConfig.isWallpaperType -> StatsUtil.ColorType.VALUE_FOLLOW_WALLPAPER
            colorConfig.isCustomType -> StatsUtil.ColorType.VALUE_CUSTOM
            else -> when (colorConfig.themeIndex) {
                1 -> StatsUtil.ColorType.VALUE_TRENDY
                2 -> StatsUtil.ColorType.VALUE_CLASSY
                3 -> StatsUtil.ColorType.VALUE_GEEK
                4 -> StatsUtil.ColorType.VALUE_NEUTRAL
                else -> StatsUtil.ColorType.VALUE_DEFAULT
            }
        }
        StatsUtil.reportColorType(context, type)
    }

    @JvmStatic
    fun writeOverlaySettings(context: Context, mViewModel: ValleRelViewModel) {
        // Nothing is written when configLiveData holds no value.
        val config = mViewModel.configLiveData.value ?: return
        val colorManager = mViewModel.colorManager

        // The tint is taken at index 0 with the view model's two-tone setting. The same value is
        // passed below as both colors.
        val tintColor = config.let {
            colorManager.getTintColor(context, it, 0, mViewModel.twoTone)
        }
        val tintColorStr = ValleRelUtil.toHexString(tintColor)
        val tintColorOverlayValue = tintColorStr.replace("#", "")

        val themeOverlaySettingName = "theme_customization_overlay_packages"

        val packagesString = Settings.Secure.getString(context.contentResolver, themeOverlaySettingName)
        // Color group, custom and the type checked third all use the home_wallpaper category, but
        // only the third varies its style by themeIndex. Everything else gets the preset category
        // with TONAL_SPOT.
        val (category, style) = when {
            config.isColorGroup -> "home_wallpaper" to Style.VIBRANT.name
            config.isCustomType -> "home_wallpaper" to Style.VIBRANT.name
            config.isGoogleColorType -> {
                // For example, themeIndex 24 gives EXPRESSIVE, while an index missing from
                // styleByThemeIndex, such as 1, falls back to TONAL_SPOT.
                val styleName = styleByThemeIndex[config.themeIndex] ?: Style.TONAL_SPOT.name
                "home_wallpaper" to styleName
            }
            else -> "preset" to Style.TONAL_SPOT.name
        }
        // ThemeOverlayBuilder receives the current setting string, which is null when the setting
        // was never written, and its result replaces the setting.
        val packages = ThemeOverlayBuilder.build(
            packagesString,
            category,
            style,
            tintColor,
            tintColor
        )
        Settings.Secure.putString(context.contentResolver, themeOverlaySettingName, packages.toString())

        // Two-tone is written as 1 only on tablets with twoTone on, so phones always get 0.
        val oosOverlayValue = if (DisplayUtils.isTablet() && mViewModel.twoTone) 1 else 0
        Settings.Secure.putInt(context.contentResolver, "oos_theme_customization_two_tone", oosOverlayValue)
        UxLog.debugWithException("Color", "SystemColorApplyUtil", "write oos two-tone to settings $oosOverlayValue")

        UxLog.debugWithException("Color", "SystemColorApplyUtil", "write color to settings $tintColorOverlayValue")
    }

    /**
     * Maps theme indices 22 to 25 onto style names, which writeOverlaySettings uses to choose the
     * overlay style.
     */
    @JvmField
    val styleByThemeIndex = mapOf(
        22 to Style.SPRITZ.name,
        23 to Style.VIBRANT.name,
        24 to Style.EXPRESSIVE.name,
        25 to Style.MONOCHROMATIC.name,
    )
}
