package com.garberex.component.responsiveui.window;

/** Stand-in for the UI library's window size for the layout grid: width and height in pixels. */
public class LayoutGridWindowSize {
    private final int width;
    private final int height;

    public LayoutGridWindowSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
