package com.oplus.wallpaper.sdk;

import android.app.ActivityThread;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the wallpaper SDK's stick wallpapers: their static previews are the files in the
 * app's files/wallpaper_sdk/stick, in name order.
 */
public final class StickWallpaperFileUtils {
    private StickWallpaperFileUtils() {
    }

    public static List<String> getStaticPreviewFilePaths() {
        List<String> paths = new ArrayList<>();
        File[] files = new File(ActivityThread.currentApplication().getFilesDir(), "wallpaper_sdk/stick").listFiles(File::isFile);
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                paths.add(file.getPath());
            }
        }
        return paths;
    }
}
