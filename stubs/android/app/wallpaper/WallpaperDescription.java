package android.app.wallpaper;

/**
 * Stand-in for the platform's wallpaper description (API 36), which SDK 35 lacks: Robolectric's
 * wallpaper shadow names it in its methods, so WallpaperManager can't load without it. Nothing
 * calls it.
 */
public final class WallpaperDescription {
    private WallpaperDescription() {
    }
}
