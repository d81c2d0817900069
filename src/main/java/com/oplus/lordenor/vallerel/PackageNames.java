/*
 * Names the system UI and wallpaper packages and exposes them as an ordered array with system UI
 * first.
 */
package com.oplus.lordenor.vallerel;

public abstract class PackageNames {
    public static final String PACKAGE_WALLPAPER = "com.oplus.wallpapers";
    public static final String PACKAGE_SYSTEM_UI = "com.android.systemui";

    public static final String[] packageList = new String[]{
            PACKAGE_SYSTEM_UI,
            PACKAGE_WALLPAPER
    };

    /**
     * Returns the shared array, not a copy, so a caller that writes into it changes packageList
     * for all readers.
     */
    public static final String[] getPackageList() {
        return packageList;
    }
}
