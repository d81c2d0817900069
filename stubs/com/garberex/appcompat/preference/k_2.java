package com.garberex.appcompat.preference;

import android.graphics.drawable.GradientDrawable;

/** Stand-in for the UI library's round-rect drawable (minified name): a filled GradientDrawable with round corners. */
public class k_2 extends GradientDrawable {
    public k_2(float radius, int color) {
        setCornerRadius(radius);
        setColor(color);
    }
}
