package com.garberex.component.responsiveui.layoutgrid;

/** Stand-in for the UI library's layout-grid margin types. */
public enum MarginType {
    MARGIN_SMALL,
    MARGIN_LARGE
}
