package com.oplus.wallpaper.sdk;

import android.app.ActivityThread;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the wallpaper SDK's GIF wallpapers: the files in the app's files/wallpaper_sdk/gif,
 * in name order.
 */
public final class GifWallpaperFileUtils {
    private GifWallpaperFileUtils() {
    }

    public static List<String> getGifFilePaths() {
        List<String> paths = new ArrayList<>();
        File[] files = new File(ActivityThread.currentApplication().getFilesDir(), "wallpaper_sdk/gif").listFiles(File::isFile);
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                paths.add(file.getPath());
            }
        }
        return paths;
    }
}
