/*
 * Draws an icon as an AdaptiveIconDrawable whose mask and foreground size come from an
 * IconOptions. onBoundsChange rebuilds the mask path for the new bounds and getIconMask returns
 * it. draw clips both layers to that path, lays the background over the whole bounds and centres a
 * square foreground on top.
 */
package app.dalmerex.ui;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * A built icon: the background filling the icon, the foreground centred at the options'
 * foreground size (or, scaled, at the adaptive-icon layer size), both clipped to the options' mask
 * (a path in a 150 x 150 box), drawn at the options' icon size.
 */
public class IconResult extends AdaptiveIconDrawable {
    private static final float MASK_BOX = 150f;
    private final Drawable background;
    private final Drawable foreground;
    private final IconOptions options;
    private final Path mask = new Path();

    public IconResult(Drawable background, Drawable foreground, IconOptions options) {
        // A null background reaches the parent as a transparent ColorDrawable, while the field
        // keeps null, so draw skips it.
        super(background != null ? background : new ColorDrawable(0), foreground);
        this.background = background;
        this.foreground = foreground;
        this.options = options;
    }

    public IconOptions getOptions() {
        return options;
    }

    @Override
    public int getIntrinsicWidth() {
        // With no icon size set, the parent's width is used; the height always equals the width,
        // so the icon stays square.
        return options.iconSize > 0 ? options.iconSize : super.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return getIntrinsicWidth();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mask.reset();
        if (options.mask != null) {
            Matrix m = new Matrix();
            // Maps the 150-unit mask box onto the bounds: for example, 300 px bounds double every
            // mask coordinate.
            m.setRectToRect(new RectF(0, 0, MASK_BOX, MASK_BOX), new RectF(bounds), Matrix.ScaleToFit.FILL);
            options.mask.transform(m, mask);
        } else {
            mask.addRect(new RectF(bounds), Path.Direction.CW);
        }
    }

    @Override
    public Path getIconMask() {
        return mask;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        int save = canvas.save();
        canvas.clipPath(mask);
        if (background != null) {
            background.setBounds(b);
            background.draw(canvas);
        }
        if (foreground != null) {
            int side = b.width();
            if (options.scaled) {
                // A scaled foreground grows by the extra inset on each side: with a fraction of
                // 0.25, a 100 px icon gets a 150 px foreground.
                side = Math.round(b.width() * (1 + 2 * getExtraInsetFraction()));
            } else if (options.iconSize > 0 && options.foregroundSize > 0) {
                // Otherwise the foreground keeps its ratio to the icon: 96 of 128 on 200 px bounds
                // gives 150 px. If either size is unset, it fills the bounds.
                side = Math.round(b.width() * (float) options.foregroundSize / options.iconSize);
            }
            // Half the side is rounded down, so an odd side puts its extra pixel on the right and
            // bottom.
            int l = b.centerX() - side / 2;
            int t = b.centerY() - side / 2;
            foreground.setBounds(l, t, l + side, t + side);
            foreground.draw(canvas);
        }
        canvas.restoreToCount(save);
    }
}
