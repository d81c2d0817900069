package com.oplus.wallpaper.sdk;

import android.graphics.Bitmap;
import android.graphics.Color;

/** Stand-in for the wallpaper SDK's image helper: the mean brightness (0-255) of a bitmap area. */
public final class ImageProcess {
    private ImageProcess() {
    }

    public static int getBitmapBrightnessValue(Bitmap bitmap) {
        return bitmap == null ? 0 : getBitmapBrightnessValue(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public static int getBitmapBrightnessValue(Bitmap bitmap, int left, int top, int right, int bottom) {
        if (bitmap == null) {
            return 0;
        }
        int l = Math.max(0, left);
        int t = Math.max(0, top);
        int r = Math.min(bitmap.getWidth(), right);
        int b = Math.min(bitmap.getHeight(), bottom);
        long sum = 0;
        int count = 0;
        for (int y = t; y < b; y += 4) {
            for (int x = l; x < r; x += 4) {
                int c = bitmap.getPixel(x, y);
                sum += (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                count++;
            }
        }
        return count == 0 ? 0 : (int) (sum / count);
    }
}
