package com.oplus.wallpaper.sdk;

import android.app.WallpaperInfo;
import android.content.Context;
import android.os.OplusBaseEnvironment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BiConsumer;

/**
 * Stand-in for the wallpaper SDK's "stick" (cover-screen) wallpapers: webp files in
 * my_product/decouping_wallpaper/stick; a stick wallpaper shows when the live wallpaper's service
 * name contains "stick". The files there are also their static previews.
 */
public final class StickWallpaperFileUtils {
    private StickWallpaperFileUtils() {
    }

    private static File folder() {
        return new File(OplusBaseEnvironment.getMyProductDirectory(), "decouping_wallpaper/stick");
    }

    public static boolean isStickWallpaperShowing(WallpaperInfo info) {
        return info != null && info.getServiceName().toLowerCase().contains("stick");
    }

    public static String getCurrentStickWallpaperName(Context context, WallpaperInfo info) {
        return isStickWallpaperShowing(info) ? info.getServiceName() : null;
    }

    public static String getRandomStickWallpaperName() {
        String[] names = folder().list((dir, name) -> name.endsWith(".webp"));
        if (names == null || names.length == 0) {
            return null;
        }
        return names[new Random().nextInt(names.length)];
    }

    /** Opens the named file and hands it on (as the Closeable and its stream); nothing when absent. */
    public static void loadWebpFileInputStream(String name, int index, BiConsumer<Closeable, InputStream> consumer) {
        if (name == null) {
            return;
        }
        File file = new File(folder(), name);
        if (!file.isFile()) {
            return;
        }
        try {
            FileInputStream stream = new FileInputStream(file);
            consumer.accept(stream, stream);
        } catch (IOException e) {
            android.util.Log.w("StickWallpaperFileUtils", "load " + name + ": " + e);
        }
    }

    /** The paths of the files in the folder, in name order. */
    public static List<String> getStaticPreviewFilePaths() {
        List<String> paths = new ArrayList<>();
        File[] files = folder().listFiles(File::isFile);
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                paths.add(file.getPath());
            }
        }
        return paths;
    }
}
