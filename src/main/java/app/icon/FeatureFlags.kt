package app.icon

import android.content.Context
import app.config.OplusConfigAccessor
import app.iconconfig.IconConfigLoader
import app.ixbevio.IconPackFacade
import com.oplus.content.OplusFeatureConfigManager
import com.oplus.uxicon.helper.IconConfig
import config.ConfigurationApplier

/**
 * Puts the icon style into the system configuration, where the launcher reads it: the packed icon
 * config, the icon pack name, and the themed icon size in bits 32-47 of the theme flags. With
 * notify, the theme-changed count is raised so that the launcher reloads its icons.
 */
object FeatureFlags {
    private const val THEMED_SIZE_MASK = 0xFFFFL shl 32

    @JvmStatic
    fun isEnabled(): Boolean = OplusFeatureConfigManager.getInstance().hasFeature("oplus.software.ixbevio_exp")

    @JvmStatic
    fun isThemeSupported(): Boolean = ThemeUtils.isThemeOsSupported()

    @JvmStatic
    fun isDefaultTheme(): Boolean = ThemeUtils.isDefaultTheme()

    @JvmStatic
    fun saveTheme(config: IconConfig, packageName: String?, context: Context, notify: Boolean) =
        writeIconConfig(config, packageName, notify)

    @JvmStatic
    fun applyIconConfig(config: IconConfig, packageName: String?, context: Context, notify: Boolean) =
        writeIconConfig(config, packageName, notify)

    /** Without a pack name (a size change from another app) the icon pack that is applied stays. */
    @JvmStatic
    fun saveIconConfig(config: IconConfig, packageName: String?, context: Context?, notify: Boolean) =
        writeIconConfig(config, packageName ?: IconPackFacade.getIconPackName(ConfigurationApplier.getConfiguration()), notify)

    private fun writeIconConfig(config: IconConfig, packageName: String?, notify: Boolean) {
        val configuration = ConfigurationApplier.getConfiguration()
        OplusConfigAccessor.setIxbeVioConfig(configuration, IconConfigLoader.pack(config))
        IconPackFacade.setIconPackName(configuration, packageName)
        if (notify) {
            OplusConfigAccessor.setThemeChanged(configuration, OplusConfigAccessor.getThemeChanged(configuration) + 1)
        }
        ConfigurationApplier.applyConfig(configuration)
    }

    @JvmStatic
    fun saveThemedIconSize(size: Int) {
        val configuration = ConfigurationApplier.getConfiguration()
        val flags = OplusConfigAccessor.getThemeChangedFlags(configuration)
        OplusConfigAccessor.setThemeChangedFlags(
            configuration, (flags and THEMED_SIZE_MASK.inv()) or ((size.toLong() and 0xFFFFL) shl 32)
        )
        ConfigurationApplier.applyConfig(configuration)
    }

    @JvmStatic
    fun setThemeIconSize(size: Int) = saveThemedIconSize(size)
}
