/*
 * Holds the color id of the default wallpaper colour and the window background drawable id.
 */
package com.oplus.lordenor.common;

import com.oplus.lordenor.R;

public abstract class CommonResIdsB {
    public static int defaultWallpaperColor = R.color.common_default_wallpaper_color;
    public static int windowBackground = R.drawable.common_window_background;
}
