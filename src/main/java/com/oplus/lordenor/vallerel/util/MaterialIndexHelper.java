/*
 * Converts between three index spaces: material theme positions, their preview positions (ordered
 * differently on phones and tablets), and wallpaper colour positions shifted to start at 21. The
 * bounds come from ColorResourceIds array lengths, read once at class load. Out-of-range input is
 * logged at debug level and mapped to a fixed fallback instead of throwing.
 */
package com.oplus.lordenor.vallerel.util;

import com.oplus.lordenor.common.DisplayUtils;
import com.oplus.lordenor.common.UxLog;
import com.oplus.lordenor.vallerel.ValleRelApplication;
import com.oplus.lordenor.vallerel.viewmodel.ColorResourceIds;

import org.jetbrains.annotations.NotNull;

public final class MaterialIndexHelper {
    @NotNull
    public static final MaterialIndexHelper INSTANCE = new MaterialIndexHelper();
    public static final int IDX_GOOGLE_COLOR_START = 21;

    /**
     * With six phone theme ids this is 5; with seven tablet ids it is 6.
     */
    public static final int themeIndexMax = ColorResourceIds.getMaterialThemeIds().length - 1;

    public static final int wallpaperIndexMax;
    public static final int googleIndexMax;

    public static boolean isThemeIndexValid(int idx) {
        return idx >= 0 && idx <= themeIndexMax;
    }

    public static boolean isGoogleIndexValid(int idx) {
        return IDX_GOOGLE_COLOR_START <= idx && idx <= googleIndexMax;
    }

    public static boolean isWallpaperIndexValid(int idx) {
        return idx >= 0 && idx <= wallpaperIndexMax;
    }

    public static int getWallpaperColorConfigIndex(int idx) {
        if (!isWallpaperIndexValid(idx)) {
            UxLog.debugWithException("Color", "MaterialIndexHelper", "getWallpaperColorConfigIndex idx out of bound: "
                    + idx , false, null);
            // Falls back to 21, which is the config index of wallpaper slot 0.
            return IDX_GOOGLE_COLOR_START;
        }

        return idx + IDX_GOOGLE_COLOR_START;
    }

    public static int getWallpaperColorPreviewIndex(int idx) {
        if (!isGoogleIndexValid(idx)) {
            UxLog.debugWithException("Color", "MaterialIndexHelper", "getWallpaperColorPreviewIndex idx out of bound: "
                    + idx , false, null);
            return 0;
        }

        // Inverse of getWallpaperColorConfigIndex, so config index 23 maps back to wallpaper slot
        // 2.
        return idx - IDX_GOOGLE_COLOR_START;
    }

    public static int preview2ThemeIndex(int idx) {
        // Preview positions are checked against the theme bound, because both lists have the same
        // length.
        if (!isThemeIndexValid(idx)) {
            UxLog.debugWithException("Color", "MaterialIndexHelper", "preview2ThemeIndex idx out of bound: "
                    + idx , false, null);
            return 0;
        }

        boolean isTablet = DisplayUtils.INSTANCE.isTablet();
        if (!isTablet) {
            // On phones, preview 1 holds the last theme and later previews shift down by one. With
            // themeIndexMax 5, preview 1 gives 5 and preview 3 gives 2.
            switch (idx) {
                case 1:
                    return themeIndexMax;
                case 0:
                    return 0;
                default:
                    return idx - 1;
            }
        } else {
            // On tablets, previews 0 and 1 both map to theme 0, preview 2 maps to the
            // second-to-last theme, and later previews shift down by two. With themeIndexMax 6,
            // preview 2 gives 5 and preview 4 gives 2.
            switch (idx) {
                case 0:
                    return 0;
                case 1:
                    return 0;
                case 2:
                    return themeIndexMax - 1;
                default:
                    return idx - 2;
            }
        }
    }

    public static int themeIndex2Preview(int idx, boolean isTablet) {
        if (!isThemeIndexValid(idx)) {
            UxLog.debugWithException("Color", "MaterialIndexHelper", "themeIndex2Preview idx out of bound: "
                    + idx, false, null);
            return 0;
        }

        // The layout branch is chosen by the device check, not by the isTablet argument. On
        // tablets, the argument only decides whether theme 0 maps to preview 1 or 0.
        boolean isTablet2 = DisplayUtils.INSTANCE.isTablet();
        if (!isTablet2) {
            if (idx == 0) {
                return 0;
            }
            if (idx == themeIndexMax) {
                return 1;
            }
            // Mirrors the phone branch of preview2ThemeIndex. With themeIndexMax 5, theme 5 gives
            // 1 and theme 2 gives 3, so a round trip returns the same preview.
            return idx + 1;
        } else {
            if (idx == 0) {
                return isTablet ? 1 : 0;
            }
            if (idx == themeIndexMax - 1) {
                return 2;
            }
            return idx + 2;
        }
    }

    static {
        // With five wallpaper colour ids, wallpaperIndexMax is 4 and googleIndexMax is 25. Valid
        // config indices then span 21 to 25, matching what getWallpaperColorConfigIndex produces;
        // with four ids the bounds are 3 and 24.
        int val1 = ColorResourceIds.getGoogleColorIds().length;
        wallpaperIndexMax = val1 - 1;
        googleIndexMax = 20 + (val1);
    }
}
