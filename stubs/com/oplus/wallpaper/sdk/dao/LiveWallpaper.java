/*
 * Each getter reads the folder on every call, so a missing or unreadable component file gives
 * null.
 */
package com.oplus.wallpaper.sdk.dao;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the wallpaper SDK's live-wallpaper record: one folder of BuiltInLiveWallpaperDao,
 * holding "component" (the service's flattened ComponentName) and "thumbnail.png".
 */
public class LiveWallpaper {
    private final File folder;

    public LiveWallpaper(File folder) {
        this.folder = folder;
    }

    public String getName() {
        return folder.getName();
    }

    public ComponentName getWallpaperComponentName() {
        try {
            String text = new String(Files.readAllBytes(new File(folder, "component").toPath()), StandardCharsets.UTF_8);
            return ComponentName.unflattenFromString(text.trim());
        } catch (IOException e) {
            return null;
        }
    }

    public Drawable getSmallScreenThumbnail() {
        return Drawable.createFromPath(new File(folder, "thumbnail.png").getPath());
    }
}
