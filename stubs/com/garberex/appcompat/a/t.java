package com.garberex.appcompat.a;

import android.content.Context;

/**
 * Stand-in for the UI library's theme-overlay applier (minified name): the device's user-chosen
 * theme overlays don't exist here, so there is none to apply.
 */
public final class t {
    private static final t INSTANCE = new t();

    public static t a() {
        return INSTANCE;
    }

    /** Applies the device's theme overlays to the context's theme. */
    public void a(Context context) {
    }
}
