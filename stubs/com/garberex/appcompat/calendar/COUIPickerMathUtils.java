package com.garberex.appcompat.calendar;

import android.view.View;

/** Stand-in for the UI library's picker helper. */
public final class COUIPickerMathUtils {
    private COUIPickerMathUtils() {
    }

    public static boolean isLayoutRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
