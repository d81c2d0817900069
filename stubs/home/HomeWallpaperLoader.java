package home;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the tablet launcher's wallpaper loader: the live wallpaper's thumbnail, else the
 * static wallpaper, else black.
 */
public final class HomeWallpaperLoader {
    private HomeWallpaperLoader() {
    }

    public static Drawable loadHomeWallpaper(Context context, WallpaperInfo info) {
        Drawable drawable = info == null ? null : info.loadThumbnail(context.getPackageManager());
        if (drawable == null) {
            drawable = WallpaperManager.getInstance(context).getDrawable();
        }
        return drawable != null ? drawable : new ColorDrawable(Color.BLACK);
    }
}
