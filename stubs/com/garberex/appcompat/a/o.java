package com.garberex.appcompat.a;

import android.graphics.Path;
import android.graphics.Rect;

import shape.OutlinePathFactory;

/** Stand-in for the UI library's round-rect path helper (minified name): hands on to OutlinePathFactory. */
public final class o {
    private static final o INSTANCE = new o();

    public static o a() {
        return INSTANCE;
    }

    /** A round rectangle over the rect with the given corner radius in pixels. */
    public Path a(Rect rect, int radius) {
        return OutlinePathFactory.getInstance().getRoundRectPath(rect, radius);
    }
}
