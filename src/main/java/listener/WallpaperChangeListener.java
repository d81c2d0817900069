package listener;

/** Told when the wallpaper (and so the themed icon colours) changes. */
public interface WallpaperChangeListener {
    void onWallpaperChanged();
}
