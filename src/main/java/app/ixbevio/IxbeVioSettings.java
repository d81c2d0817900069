package app.ixbevio;

import android.content.ContentResolver;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;

import app.config.OplusConfigAccessor;
import config.ConfigurationApplier;

/**
 * Icon style settings: whether icons follow the wallpaper colours (themed icons), the themed
 * icon scale the system applies.
 */
public final class IxbeVioSettings {
    public static final String KEY_WALLPAPER_THEME = "ixbevio_wallpaper_theme_enabled";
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

    /**
     * Copies the applied icon config's themed-icons switch (IconConfigLoader's bits 62 and 9) to
     * where isThemeEnabled reads it; true when stored.
     */
    public static boolean applyThemeState(ContentResolver resolver, boolean changed) {
        long packed = OplusConfigAccessor.getIxbeVioConfig(ConfigurationApplier.getConfiguration());
        boolean themed = (packed >> 62 & 1) == 1 && (packed >> 9 & 1) == 1;
        return Settings.System.putInt(resolver, KEY_WALLPAPER_THEME, themed ? 1 : 0);
    }
}
