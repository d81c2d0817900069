package app.ixbevio;

import android.content.ContentResolver;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;

import app.config.OplusConfigAccessor;
import config.ConfigurationApplier;

/**
 * Icon style settings: whether icons follow the wallpaper colours (themed icons), the themed
 * icon scale the system applies, and the apply marker the launcher reads.
 */
public final class IxbeVioSettings {
    public static final String KEY_WALLPAPER_THEME = "ixbevio_wallpaper_theme_enabled";
    public static final String KEY_THEME_APPLIED = "ixbevio_theme_applied";
    private static final int DEFAULT_THEMED_ICON_SIZE = 5600;

    private IxbeVioSettings() {
    }

    public static boolean getWallpaperThemeEnabled(ContentResolver resolver) {
        return Settings.System.getInt(resolver, KEY_WALLPAPER_THEME, 0) == 1;
    }

    public static void setWallpaperThemeEnabled(ContentResolver resolver, boolean enabled) {
        Settings.System.putInt(resolver, KEY_WALLPAPER_THEME, enabled ? 1 : 0);
    }

    public static boolean isThemeEnabled(ContentResolver resolver) {
        return getWallpaperThemeEnabled(resolver);
    }

    /** The applied themed icon size (bits 32-47 of the theme flags) over the default size. */
    public static float getIconScale(Resources res) {
        Configuration config = ConfigurationApplier.getConfiguration();
        int size = (int) ((OplusConfigAccessor.getThemeChangedFlags(config) >> 32) & 0xFFFF);
        return size <= 0 ? 1.0f : size * 1.0f / DEFAULT_THEMED_ICON_SIZE;
    }

    /** Marks that an icon style was applied, with whether it changed; true when stored. */
    public static boolean applyThemeState(ContentResolver resolver, boolean changed) {
        return Settings.System.putInt(resolver, KEY_THEME_APPLIED, changed ? 1 : 0);
    }
}
