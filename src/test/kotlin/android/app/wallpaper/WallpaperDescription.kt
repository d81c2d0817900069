package android.app.wallpaper

/**
 * Host fix: Robolectric 4.18.1's WallpaperManager shadow names this API-36 class, which the SDK 35
 * runtime lacks, so WallpaperManager could not even load. Its presence is all the shadow needs.
 */
class WallpaperDescription
