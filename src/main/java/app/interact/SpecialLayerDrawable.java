/*
 * Layers a required background drawable under an optional foreground drawable. Whenever bounds
 * change, the background takes them as given and the foreground gets a box scaled by the scale
 * factor and centered inside them. Intrinsic size comes only from the background, while alpha and
 * color filter are forwarded to both layers.
 */
package app.interact;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class SpecialLayerDrawable extends Drawable {
    public float scale;
    public Drawable backgroundDrawable;
    public Drawable foregroundDrawable;

    public SpecialLayerDrawable(float scale, Drawable backgroundDrawable, Drawable foregroundDrawable) {
        // A null background throws at construction, which lets every other method use it without a
        // check; a null foreground is allowed and skipped throughout.
        if (backgroundDrawable == null) {
            throw new RuntimeException("LocalSpecialDrawable backgroundDrawable cant null");
        }

        this.scale = scale;
        this.backgroundDrawable = backgroundDrawable;
        this.foregroundDrawable = foregroundDrawable;
    }

    public void draw(Canvas canvas) {
        // Background is drawn first so the foreground paints over it.
        this.backgroundDrawable.draw(canvas);
        if (this.foregroundDrawable != null) {
            this.foregroundDrawable.draw(canvas);
        }
    }

    public int getIntrinsicHeight() {
        return this.backgroundDrawable.getIntrinsicHeight();
    }

    public int getIntrinsicWidth() {
        return this.backgroundDrawable.getIntrinsicWidth();
    }

    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, reported whatever the layers' own opacity.
        return -3;
    }

    public void onBoundsChange(Rect rect) {
        this.backgroundDrawable.setBounds(rect);
        if (this.foregroundDrawable != null) {
            Rect foregroundRect = new Rect(rect);
            // Each edge is scaled from the canvas origin and rounded to nearest for non-negative
            // values, and only the resulting width and height are kept. For rect 10,10 to 110,110
            // at scale 0.5, the scaled edges are 5 and 55, a width of 50.
            foregroundRect.left = (int) ((float) foregroundRect.left * this.scale + 0.5F);
            foregroundRect.top = (int) ((float) foregroundRect.top * this.scale + 0.5F);
            foregroundRect.right = (int) ((float) foregroundRect.right * this.scale + 0.5F);
            foregroundRect.bottom = (int) ((float) foregroundRect.bottom * this.scale + 0.5F);
            // Each axis has its own offset, measured from rect.left and rect.top. For example,
            // width 100 with foreground 60 gives an offset of 20, so the
            // foreground sits at 20,20 to 80,80.
            int off = rect.left + (rect.width() - foregroundRect.width()) / 2;
            // Continuing that example, the offset is 10 + (100 - 50) / 2 = 35, giving 35,35 to
            // 85,85. An odd leftover is halved by integer division, which rounds the offset down.
            int offY = rect.top + (rect.height() - foregroundRect.height()) / 2;
            foregroundRect.set(off, offY, foregroundRect.width() + off, foregroundRect.height() + offY);
            this.foregroundDrawable.setBounds(foregroundRect);
        }

    }

    public void setAlpha(int alpha) {
        // Alpha reaches both layers, so they fade together.
        this.backgroundDrawable.setAlpha(alpha);
        if (this.foregroundDrawable != null) {
            this.foregroundDrawable.setAlpha(alpha);
        }

    }

    public void setColorFilter(ColorFilter colorFilter) {
        this.backgroundDrawable.setColorFilter(colorFilter);
        if (this.foregroundDrawable != null) {
            this.foregroundDrawable.setColorFilter(colorFilter);
        }

    }
}
