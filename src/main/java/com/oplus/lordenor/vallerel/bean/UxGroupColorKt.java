/*
 * Declares private constants only: consecutive preview positions 0 through 5 for six named themes,
 * plus a log tag. The class has no methods.
 */
package com.oplus.lordenor.vallerel.bean;

import org.jetbrains.annotations.NotNull;

public final class UxGroupColorKt {
    private static final int THEME_BLUE_PREVIEW_IDX = 0;
    private static final int THEME_TWOTONE_PREVIEW_IDX = 1;
    private static final int THEME_GREEN_PREVIEW_IDX = 2;
    private static final int THEME_FASHION_PREVIEW_IDX = 3;
    private static final int THEME_ELEGANT_PREVIEW_IDX = 4;
    private static final int THEME_GEEK_PREVIEW_IDX = 5;

    @NotNull
    private static final String TAG = "UxGroupColor";
}
