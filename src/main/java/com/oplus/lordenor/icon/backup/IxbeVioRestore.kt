/*
 * Applies a backed-up icon style JSON to the device. iconStyleRestore loads the current IconConfig
 * and parses the content into RestoreData. It then merges the saved values into the config and
 * restores the two font settings, unless theme 5 lacks an installed icon pack; in that case it
 * switches to a factory config and resets the icon font. Either way, the resulting config and pack
 * name go through FeatureFlags, and the wallpaper-theme switch is written last.
 */
package com.oplus.lordenor.icon.backup

import marker.BackupMethodMarker
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import config.ConfigurationApplier
import com.google.gson.Gson
import com.oplus.lordenor.common.UxLog
import com.oplus.uxicon.helper.IconConfig
import app.config.OplusConfigAccessor
import app.iconconfig.IconConfigLoader
import app.ixbevio.IxbeVioSettings
import app.ixbevio.UxScreenUtil
import lordenor.iconconfig.IconConfigFactory
import app.icon.FeatureFlags

class IxbeVioRestore {

    companion object

    /**
     * Looks the package up by name and returns false on NameNotFoundException. The name must not
     * be null; the caller checks for null and empty first.
     */
    fun isPackageExist(context: Context, packageName: String?): Boolean {
        return try {
            context.packageManager.getApplicationInfo(
                packageName!!,
                PackageManager.ApplicationInfoFlags.of(0)
            ) != null
        } catch (e: PackageManager.NameNotFoundException) {
            UxLog.error("Icons", "IxbeVioRestore", "isPackageExist nameNotFound:${e.message}")
            false
        }
    }

    @BackupMethodMarker
    fun iconStyleRestore(context: Context, content: String?): Boolean {
        // Null content fails before any config is loaded or written.
        if (content == null) {
            UxLog.error("Icons", "IxbeVioRestore", "iconStyleRestore error: content is null")
            return false
        }
        UxLog.debug("Icons", "IxbeVioRestore", "iconStyleRestore:$content")
        var iconConfig: IconConfig
        try {
            iconConfig = IconConfigLoader.loadConfig(
                context.resources,
                OplusConfigAccessor.getIxbeVioConfig(ConfigurationApplier.getConfiguration())
            )
        } catch (e: Exception) {
            UxLog.error("Icons", "IxbeVioRestore", "iconStyleBackup iconConfig error:${e.message}")
            return false
        }

        val restoreData = Gson().fromJson(content, RestoreData::class.java)
        // The wallpaper theme is restored only when system colour following is not shielded and
        // the backup had it enabled.
        val iconThemeEnable = ((!UxScreenUtil.isSystemColorFollowShielded(context)) && restoreData.iconWallpaperThemEnable)
        // This stays false on the fallback path, so a failed theme-5 restore turns the wallpaper
        // theme off.
        var wallpaperThemeEnable = false
        var packName = restoreData.packName
        UxLog.debug(
            "Icons",
            "IxbeVioRestore",
            "iconStyleRestore: $iconConfig     restoreData:$restoreData    iconThemeEnable:$iconThemeEnable"
        )
        // Theme 5 relies on an installed icon package; fall back to the default config when it is missing
        if (restoreData.iconTheme == 5 &&
            (restoreData.packName == null || restoreData.packName.isEmpty() || !isPackageExist(context, restoreData.packName))
        ) {
            UxLog.error("Icons", "IxbeVioRestore", "iconStyleRestore: packName is null or package is not exist")
            iconConfig = IconConfigFactory.createIconConfig(context)
            IconConfigFactory.resetIconFont(context)
            // Clearing the pack name means no icon pack is applied along with the factory config.
            packName = null
        } else {
            // Sizes are clamped to this device's bounds inside mergeIconConfig, so a backup from
            // another device form still gives values in range.
            restoreData.mergeIconConfig(context, iconConfig)
            Settings.System.putString(context.contentResolver, "customize_ixbevio_font_simple", restoreData.simpleFontSize)
            Settings.System.putString(context.contentResolver, "customize_ixbevio_font", restoreData.fontSize)
            wallpaperThemeEnable = iconThemeEnable
        }
        // The final argument is false on both paths.
        FeatureFlags.applyIconConfig(iconConfig, packName, context, false)
        IxbeVioSettings.setWallpaperThemeEnabled(context.contentResolver, wallpaperThemeEnable)
        return true
    }
}
