package com.oplus.wallpaper.sdk.dao;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the wallpaper SDK's built-in live-wallpaper list: each sub-folder of the app's
 * files/live_wallpapers folder is one wallpaper, in name order.
 */
public final class BuiltInLiveWallpaperDao {
    private final File root;

    private BuiltInLiveWallpaperDao(Context context) {
        root = new File(context.getFilesDir(), "live_wallpapers");
    }

    public static BuiltInLiveWallpaperDao getInstance(Context context) {
        return new BuiltInLiveWallpaperDao(context);
    }

    public List<LiveWallpaper> getPairWallpapers() {
        List<LiveWallpaper> list = new ArrayList<>();
        File[] folders = root.listFiles(File::isDirectory);
        if (folders != null) {
            Arrays.sort(folders);
            for (File folder : folders) {
                list.add(new LiveWallpaper(folder));
            }
        }
        return list;
    }

    /** The thumbnail of the built-in live wallpaper whose component the wallpaper names, or null. */
    public Drawable getThumbnailDrawable(Wallpaper wallpaper) {
        String name = wallpaper.getLiveComponentName();
        ComponentName component = name == null ? null : ComponentName.unflattenFromString(name);
        for (LiveWallpaper live : getPairWallpapers()) {
            if (component != null && component.equals(live.getWallpaperComponentName())) {
                return live.getSmallScreenThumbnail();
            }
        }
        return null;
    }
}
