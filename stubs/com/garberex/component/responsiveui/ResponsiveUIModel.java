package com.garberex.component.responsiveui;

import android.content.Context;

import com.garberex.component.responsiveui.layoutgrid.MarginType;
import com.garberex.component.responsiveui.window.LayoutGridWindowSize;

/**
 * Stand-in for the UI library's responsive layout grid, computed from the window width: compact
 * (under 600dp) 4 columns, medium (under 840dp) 8, expanded 12; margins 16/24dp (small) or
 * 24/40dp (large), gutters 16dp compact and 24dp otherwise.
 */
public class ResponsiveUIModel {
    private final float density;
    private final int windowWidth;
    private MarginType marginType = MarginType.MARGIN_SMALL;

    public ResponsiveUIModel(Context context, LayoutGridWindowSize windowSize) {
        density = context.getResources().getDisplayMetrics().density;
        windowWidth = windowSize.getWidth();
    }

    public ResponsiveUIModel chooseMargin(MarginType type) {
        marginType = type;
        return this;
    }

    private boolean compact() {
        return windowWidth / density < 600;
    }

    private int columns() {
        float dp = windowWidth / density;
        return dp < 600 ? 4 : dp < 840 ? 8 : 12;
    }

    private int gutter() {
        return Math.round((compact() ? 16 : 24) * density);
    }

    /** The window's side margin in pixels. */
    public int margin() {
        int dp = marginType == MarginType.MARGIN_LARGE ? (compact() ? 24 : 40) : (compact() ? 16 : 24);
        return Math.round(dp * density);
    }

    /** Width in pixels of the given number of grid columns with the gutters between them. */
    public int calculateGridWidth(int columnCount) {
        int n = columns();
        float column = (windowWidth - 2f * margin() - (n - 1) * gutter()) / n;
        return Math.round(columnCount * column + Math.max(columnCount - 1, 0) * gutter());
    }
}
