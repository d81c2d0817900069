package com.oplus.wallpaper.sdk.dao;

import android.content.Context;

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
}
