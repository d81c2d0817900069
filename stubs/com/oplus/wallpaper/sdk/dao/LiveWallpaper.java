package com.oplus.wallpaper.sdk.dao;

import java.io.File;

/** Stand-in for the wallpaper SDK's live-wallpaper record: one folder of BuiltInLiveWallpaperDao. */
public class LiveWallpaper {
    private final File folder;

    public LiveWallpaper(File folder) {
        this.folder = folder;
    }

    public String getName() {
        return folder.getName();
    }
}
