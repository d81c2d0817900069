/*
 * Captures the current icon style for IxbeVioRestore. It loads IconConfig from resources and the
 * current configuration, then adds the icon pack name, the wallpaper-theme switch and two
 * font-size system settings. Gson writes the resulting RestoreData into the caller's writer.
 */
package com.oplus.lordenor.icon.backup

import marker.BackupMethodMarker
import android.content.Context
import android.provider.Settings
import config.ConfigurationApplier
import com.google.gson.Gson
import com.oplus.lordenor.common.UxLog
import com.oplus.uxicon.helper.IconConfig
import app.config.OplusConfigAccessor
import app.iconconfig.IconConfigLoader
import app.ixbevio.IconPackFacade
import app.ixbevio.IxbeVioSettings
import java.io.BufferedWriter
import app.icon.FeatureFlags

/**
 * Writes the current icon style as RestoreData JSON for IxbeVioRestore.
 */
class IxbeVioBackup {

    companion object

    @BackupMethodMarker
    fun iconStyleBackup(context: Context, writer: BufferedWriter): Boolean {
        // When the theme is not the default one, this returns true without writing anything, so
        // the backup succeeds with empty content.
        if (!FeatureFlags.isDefaultTheme()) {
            UxLog.error("Icons", "IxbeVioBackup", "iconStyleBackup not default theme")
            return true
        }
        val iconConfig: IconConfig
        try {
            iconConfig = IconConfigLoader.loadConfig(
                context.resources,
                OplusConfigAccessor.getIxbeVioConfig(ConfigurationApplier.getConfiguration())
            )
        } catch (e: Exception) {
            UxLog.error("Icons", "IxbeVioBackup", "iconStyleBackup iconConfig error:${e.message}")
            // A config load failure returns false before anything is written.
            return false
        }

        val theme = iconConfig.theme
        val iconSize = iconConfig.iconSize
        val iconShape = iconConfig.iconShape
        val iconRadius = iconConfig.iconRadius
        // The integer flag is stored as a boolean; RestoreData.mergeIconConfig maps it back to 1
        // or 0.
        val artOn = iconConfig.artPlusOn == 1
        val foregroundSize = iconConfig.foregroundSize
        val localSpecial = iconConfig.isLocalSpecial
        val packName = IconPackFacade.getIconPackName(context.resources.configuration)
        val wallpaperEnabled = IxbeVioSettings.getWallpaperThemeEnabled(context.contentResolver)
        // These settings may be unset, so both font sizes are nullable in RestoreData.
        val simpleFontSize = Settings.System.getString(context.contentResolver, "customize_ixbevio_font_simple")
        val fontSize = Settings.System.getString(context.contentResolver, "customize_ixbevio_font")
        val restoreData =
            RestoreData(
                iconTheme = theme,
                iconSize = iconSize,
                iconShape = iconShape,
                iconRadius = iconRadius,
                artOn = artOn,
                foregroundIconSize = foregroundSize,
                packName = packName,
                iconWallpaperThemEnable = wallpaperEnabled,
                iconSpecial = localSpecial,
                simpleFontSize = simpleFontSize,
                fontSize = fontSize
            )
        val gson = Gson()
        UxLog.debug("Icons", "IxbeVioBackup", "iconStyleBackup:$restoreData")
        // The JSON goes straight into the writer; the caller owns the writer and closes it.
        gson.toJson(restoreData, writer)
        return true
    }
}
