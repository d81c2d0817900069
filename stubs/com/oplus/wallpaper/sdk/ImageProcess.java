package com.oplus.wallpaper.sdk;

import android.graphics.Bitmap;
import android.graphics.Color;

/** Stand-in for the wallpaper SDK's image helpers: the mean luminance of a bitmap. */
public final class ImageProcess {
    private ImageProcess() {
    }

    /** Mean luminance (0-255) of the bitmap's pixels, by the Rec. 601 weights. */
    public static int getBitmapBrightnessValue(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        long sum = 0;
        for (int pixel : pixels) {
            sum += (299 * Color.red(pixel) + 587 * Color.green(pixel) + 114 * Color.blue(pixel)) / 1000;
        }
        return pixels.length == 0 ? 0 : (int) (sum / pixels.length);
    }
}
