/*
 * Holds three arrays of string resource ids, fixed once during class initialisation: material
 * theme names, two extra theme names and wallpaper colour names. Tablets get seven material ids
 * with uxStringRes18 in second place, and phones get six. MaterialIndexHelper derives its index
 * bounds and preview mappings from these lengths and orders, so reordering or resizing an array
 * shifts those mappings. The getters return the shared arrays themselves, so a write by any caller
 * is seen by all readers.
 */
package com.oplus.lordenor.vallerel.viewmodel;

import android.content.Context;

import com.oplus.os.OplusBuild;
import com.oplus.lordenor.common.DisplayUtils;
import com.oplus.lordenor.vallerel.ValleRelApplication;
import com.oplus.lordenor.vallerel.ValleRelStringIds;

import org.jetbrains.annotations.NotNull;

public abstract class ColorResourceIds {
    /**
     * The order of entries defines the theme index positions that MaterialIndexHelper converts to
     * and from preview positions.
     */
    @NotNull
    public static final int[] materialThemeIds;
    @NotNull
    public static final int[] extraThemeIds;
    @NotNull
    public static final int[] googleColorIds;

    @NotNull
    public static final int[] getMaterialThemeIds() {
        return materialThemeIds;
    }

    @NotNull
    public static final int[] getExtraThemeIds() {
        return extraThemeIds;
    }

    @NotNull
    public static final int[] getGoogleColorIds() {
        return googleColorIds;
    }

    static {
        ValleRelApplication.Companion companion1 = ValleRelApplication.Companion;
        Context context = companion1.getContext();
        // Tablets show one extra material theme
        materialThemeIds = DisplayUtils.INSTANCE.isTablet() ? new int[] {
                ValleRelStringIds.uxStringRes12,
                ValleRelStringIds.uxStringRes18,
                ValleRelStringIds.uxStringRes16,
                ValleRelStringIds.uxStringRes14,
                ValleRelStringIds.uxStringRes13,
                ValleRelStringIds.uxStringRes15,
                ValleRelStringIds.uxStringRes17
        } : new int[] {
                ValleRelStringIds.uxStringRes12,
                ValleRelStringIds.uxStringRes16,
                ValleRelStringIds.uxStringRes14,
                ValleRelStringIds.uxStringRes13,
                ValleRelStringIds.uxStringRes15,
                ValleRelStringIds.uxStringRes17
        };
        // Always two entries, regardless of device type or OS level.
        extraThemeIds = new int[] {
                ValleRelStringIds.uxStringRes31,
                ValleRelStringIds.uxStringRes19
        };
        // An OplusBuild SDK version of 34 or later adds a fifth colour id. That raises
        // MaterialIndexHelper's wallpaperIndexMax from 3 to 4 and googleIndexMax from 24 to 25.
        googleColorIds = OplusBuild.VERSION.SDK_VERSION >= 34 ?
                new int[] {
                        ValleRelStringIds.uxStringRes08,
                        ValleRelStringIds.uxStringRes07,
                        ValleRelStringIds.uxStringRes09,
                        ValleRelStringIds.uxStringRes04,
                        ValleRelStringIds.uxStringRes05
                } : new int[] {
                        ValleRelStringIds.uxStringRes08,
                        ValleRelStringIds.uxStringRes07,
                        ValleRelStringIds.uxStringRes09,
                        ValleRelStringIds.uxStringRes04
                };
    }
}
