package com.oplus.wallpaper.sdk;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the wallpaper SDK's wallpaper reader. The cover (sub) display's wallpapers are the
 * files in the app's files/wallpaper_sdk/sub_display, in name order.
 */
public final class WallpaperGetter {
    private final Context context;

    private WallpaperGetter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static WallpaperGetter getInstance(Context context) {
        return new WallpaperGetter(context);
    }

    /** includeStatic: the stand-in holds static wallpapers only, so every file is listed. */
    public List<String> getSubDisplayWallpaperFiles(boolean includeStatic) {
        List<String> paths = new ArrayList<>();
        File[] files = new File(context.getFilesDir(), "wallpaper_sdk/sub_display").listFiles(File::isFile);
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                paths.add(file.getPath());
            }
        }
        return paths;
    }
}
