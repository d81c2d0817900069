/*
 * Measures how much of an icon's canvas opaque pixels cover and returns a shrink factor that
 * brings dense icons down to a target coverage. computeIconScale draws the icon into a reused
 * alpha-only bitmap, scans each row for its left and right opaque edges, turns those edges into an
 * outer outline with interpolateBounds, and compares the enclosed area with the bounding box and
 * the canvas. The shared buffers are why the method is synchronized.
 */
package app.ixbevio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;

import java.nio.ByteBuffer;

public class IconScaleCalculator {
    public final int size;

    public final Bitmap bitmap;

    public final Canvas canvas;

    public final byte[] pixels;

    public final float[] leftBounds;

    public final float[] rightBounds;

    public final Rect contentRect;

    public final Rect cachedRect;

    public float cachedScale;

    private final RectF cachedOutRect = new RectF();

    public IconScaleCalculator(int generatedIconSize) {
        // The working canvas is twice the generated icon size and at least 1 pixel wide.
        size = Math.max(1, generatedIconSize * 2);
        bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ALPHA_8);
        canvas = new Canvas(bitmap);
        pixels = new byte[size * size];
        leftBounds = new float[size];
        rightBounds = new float[size];
        contentRect = new Rect();
        cachedRect = new Rect();
    }

    /**
     * Fills rows marked -1 between start and end with straight lines, and straightens inward dents
     * so the slopes only rise for direction 1 or only fall for direction -1. Example, direction 1:
     * {4, -1, 8} becomes {4, 6, 8}, and {2, 10, 2} becomes {2, 2, 2}, because the drop back to 2
     * bends the wrong way and row 1 is replaced by the line from row 0.
     */
    public static void interpolateBounds(float[] bounds, int direction, int start, int end) {
        float[] slopes = new float[bounds.length - 1];
        int lastBoundIndex = -1;
        float lastSlope = Float.MAX_VALUE;
        for (int i = start + 1; i <= end; i++) {
            if (bounds[i] <= -1.0F)
                continue;
            if (lastSlope == Float.MAX_VALUE) {
                lastBoundIndex = start;
            } else {
                float slope = (bounds[i] - bounds[lastBoundIndex]) / (i - lastBoundIndex) -
                        lastSlope;
                if (slope * direction < 0.0F)
                    while (lastBoundIndex > start && !(((bounds[i] - bounds[--lastBoundIndex]) / (i -
                            lastBoundIndex) - slopes[lastBoundIndex]) * direction >= 0.0F));
            }
            lastSlope = (bounds[i] - bounds[lastBoundIndex]) / (i - lastBoundIndex);
            for (int j = lastBoundIndex; j < i; j++) {
                slopes[j] = lastSlope;
                bounds[j] = bounds[lastBoundIndex] + (j - lastBoundIndex) * lastSlope;
            }
            lastBoundIndex = i;
        }
    }

    public synchronized float computeIconScale(Drawable icon, RectF outRect) {
        // Adaptive icons share one cached result. The first adaptive icon measured sets
        // cachedScale and its insets, and later adaptive icons return them without drawing.
        if ((icon instanceof AdaptiveIconDrawable) && cachedScale != 0.0F) {
            if (outRect != null)
                outRect.set(cachedOutRect);
            return cachedScale;
        }
        int width = icon.getIntrinsicWidth();
        int height = icon.getIntrinsicHeight();
        // Oversized icons are scaled down to fit while keeping their aspect: with size 200, a
        // 400x300 icon is drawn at 200x150. A non-positive dimension uses the full canvas.
        if (width > 0 && height > 0) {
            if (width > size || height > size) {
                int max = Math.max(width, height);
                width = size * width / max;
                height = size * height / max;
            }
        } else {
            if (width <= 0 || width > size)
                width = size;
            if (height <= 0 || height > size)
                height = size;
        }
        int miniSize = size + 1;
        int left = miniSize;
        int top = -1;
        int right = -1;
        int bottom = -1;
        bitmap.eraseColor(0);
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);
        ByteBuffer byteBuffer = ByteBuffer.wrap(pixels);
        byteBuffer.rewind();
        bitmap.copyPixelsToBuffer(byteBuffer);
        // Scan every row in steps of 10 pixels for the first and last opaque columns.
        for (int y = 0; y < height; y++) {
            int emptyX = -1;
            for (int leftStart = 0; leftStart < width; leftStart += 10) {
                int pixelIndex = size * y + leftStart;
                // A sampled column counts only if its alpha is over 40 and one of the nine columns
                // before it is too; column 0 counts on its own. The edge recorded is the sampled
                // column, not the exact pixel.
                if ((pixels[pixelIndex] & 0xFF) > 40) {
                    if (leftStart == 0) {
                        emptyX = 0;
                        break;
                    }
                    for (int offset2 = 9; offset2 > 0; offset2--) {
                        if ((pixels[pixelIndex - offset2] & 0xFF) > 40 && emptyX == -1)
                            emptyX = leftStart;
                    }
                }
            }
            int rightEnd = width - 1;
            int emptyX2 = -1;
            int rightX;
            for (rightX = rightEnd; rightX >= 0; rightX -= 10) {
                int pixelIndex = size * y + rightX;
                if ((pixels[pixelIndex] & 0xFF) > 40) {
                    if (rightX == rightEnd) {
                        break;
                    }
                    for (int offset2 = 9; offset2 > 0;
                         offset2--) {
                        if ((pixels[pixelIndex + offset2] & 0xFF) > 40 && emptyX2 == -1)
                            emptyX2 = rightX;
                    }
                }
            }
            // Unless the last column was opaque, the right edge is the first sampled column from
            // the right that has an opaque pixel among the nine after it, or -1.
            if (rightX < 0)
                rightX = emptyX2;
            leftBounds[y] = emptyX;
            rightBounds[y] = rightX;
            if (emptyX != -1) {
                if (top == -1)
                    top = y;
                left = Math.min(left, emptyX);
                right = Math.max(right, rightX);
                bottom = y;
            }
        }
        // With no qualifying row the icon counts as empty: the scale is 1 and outRect is left
        // untouched.
        if (top == -1 || right == -1)
            return 1.0F;
        interpolateBounds(leftBounds, 1, top, bottom);
        interpolateBounds(rightBounds, -1, top, bottom);
        float area = 0.0F;
        for (int i = 0; i < height; i++) {
            if (leftBounds[i] > -1.0F)
                area += rightBounds[i] - leftBounds[i] + 1.0F;
        }
        float cropRatio = area / ((bottom + 1 - top) * (right + 1 - left));
        // How fully the outline fills its bounding box picks the target coverage. Below π/4 the
        // target is about 0.66; otherwise a fill of 0.9 gives 0.0404*0.1+0.6510 ≈ 0.6551.
        float coverRatio = (cropRatio < (float) (Math.PI / 4.0D))
                ? ((float) (95.0D / 144.0D))
                : (0.040449437F * (1.0F - cropRatio) + 0.6510417F);
        contentRect.left = left;
        contentRect.right = right;
        contentRect.top = top;
        contentRect.bottom = bottom;
        if (outRect != null)
            outRect.set(left / (float) width, top / (float) height, 1.0F - right / (float) width,
                    1.0F - bottom / (float) height);
        cropRatio = area / (width * height);
        float scaleFactor = 1.0F;
        // The scale is the square root of the target over the actual canvas coverage, and it
        // applies only above the target. An icon filling the whole canvas gets sqrt(0.6510) ≈
        // 0.807.
        if (cropRatio > coverRatio)
            scaleFactor = (float) Math.sqrt((coverRatio / cropRatio));
        if ((icon instanceof AdaptiveIconDrawable) && cachedScale == 0.0F) {
            cachedScale = scaleFactor;
            cachedRect.set(contentRect);
            cachedOutRect.set(left / (float) width, top / (float) height,
                    1.0F - right / (float) width, 1.0F - bottom / (float) height);
        }
        return scaleFactor;
    }
}
