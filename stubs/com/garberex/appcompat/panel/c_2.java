package com.garberex.appcompat.panel;

import android.content.Context;

/** Stand-in for the UI library's bottom-sheet dialog under its minified name (the same class as COUIBottomSheetDialog). */
public class c_2 extends COUIBottomSheetDialog {
    public c_2(Context context, int theme) {
        super(context, theme);
    }
}
