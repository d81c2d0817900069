/*
 * Declares private constants only: a settings key string, a log tag and an index value of 3.
 */
package com.oplus.lordenor.vallerel.bean;

import org.jetbrains.annotations.NotNull;

public final class ValleRelManagerKt {
    @NotNull
    private static final String KEY_WC_VERSION = "ux_wallpaper_color_version";

    @NotNull
    private static final String TAG = "ValleRelManager";

    private static final int COUI_BLUE_IDX = 3;
}
