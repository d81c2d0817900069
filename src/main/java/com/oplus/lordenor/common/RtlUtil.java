/*
 * Compares a context's configured layout direction against right-to-left and answers false for a
 * null context.
 */
package com.oplus.lordenor.common;

import android.content.Context;

/**
 * RTL helper utilities.
 */
public final class RtlUtil {
    public static final RtlUtil INSTANCE = new RtlUtil();

    public static boolean isRtl(Context context) {
        if (context == null) {
            return false;
        }
        // 1 equals View.LAYOUT_DIRECTION_RTL, so any other direction yields false.
        return context.getResources().getConfiguration().getLayoutDirection() == 1;
    }
}
