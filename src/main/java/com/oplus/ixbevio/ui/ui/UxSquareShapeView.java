/*
 * Image view that clips a tinted icon to a vector mask shape and strokes the mask's outline with a
 * paint whose alpha callers fade in and out. The constructor reads an icon and optional path data
 * from XML. setup then sizes the view, tints the icon, copies and scales the mask, and creates the
 * fade animators. With a mask, onDraw renders the icon into an offscreen bitmap, fills the mask
 * path with that bitmap through a shader and strokes the outline; without one it draws the plain
 * icon. setMask swaps the mask at runtime.
 */
package com.oplus.ixbevio.ui.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;

import app.resources.AnimIds;
import app.resources.ColorIds;
import app.resources.DimenIds;
import resources.StyleableIds;

import androidx.core.graphics.PathParser;

import theme.AttrUtils;

public class UxSquareShapeView extends ImageView {
    public Rect bounds;
    public int maskSize;
    public int viewSize;
    public Drawable drawable;
    /**
     * A non-null mask always comes with a non-null matrix and, after prepareBitmap, an allocated
     * bitmap; setup and setMask keep these together.
     */
    public Path mask;
    public Paint maskPaint;
    public Paint bitmapPaint;
    public Matrix matrix;
    public float scale;
    public Bitmap bitmap;
    /**
     * Reused on every draw. It targets bitmap, which drawMaskedIcon clears before redrawing.
     */
    public Canvas bitmapCanvas;
    /**
     * The constructor replaces this with a dimension resource. It serves both as the outline
     * stroke width and as a drawing offset.
     */
    public int padding;
    public ValueAnimator fadeInAnimator;
    public ValueAnimator fadeOutAnimator;
    public int fullSize;
    public int innerSize;
    public static final PathInterpolator interpolator = new PathInterpolator(0.33f, 0, 0.67f, 1);

    public UxSquareShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UxSquareShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.maskSize = 150;
        this.viewSize = 150;
        this.bounds = new Rect();
        this.drawable = null;
        this.mask = null;
        this.matrix = null;
        this.scale = 1.0F;
        this.bitmap = null;
        this.bitmapCanvas = new Canvas();
        this.maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        this.padding = 4;
        this.fullSize = this.getResources().getDimensionPixelSize(DimenIds.dimenId13);
        this.innerSize = this.getResources().getDimensionPixelSize(DimenIds.dimenId12);
        this.padding = this.getResources().getDimensionPixelSize(DimenIds.dimenId26);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.squareShapeAttrs, defStyleAttr, 0);
        Drawable drawable = typedArray.getDrawable(StyleableIds.drawableAttr);
        if (drawable != null) {
            // The icon is laid out as a fullSize square at the origin; drawIcon and drawMaskedIcon
            // shift it into place.
            drawable.setBounds(0, 0, this.fullSize, this.fullSize);
        }

        String maskData = typedArray.getString(StyleableIds.pathAttr);
        if (maskData != null) {
            // The attribute holds SVG-style path data. Without it the view has no mask, and onDraw
            // draws only the icon.
            Path maskPath = PathParser.createPathFromPathData(maskData);
            this.setup(drawable, maskPath, this.getResources());
        } else {
            this.setup(drawable, null, this.getResources());
        }

        typedArray.recycle();
        this.maskPaint.setColor(AttrUtils.getThemeColor(this.getContext(), AnimIds.animId1, 0));
        // Alpha 0 keeps the outline hidden until the fade-in animator raises it.
        this.maskPaint.setAlpha(0);
        this.maskPaint.setStyle(Paint.Style.STROKE);
        this.maskPaint.setStrokeWidth((float) this.padding);
        // Layer type 1 is LAYER_TYPE_SOFTWARE, so the view renders in a software layer.
        this.setLayerType(1, (Paint) null);

    }

    public static Paint getMaskPaint(UxSquareShapeView view) {
        return view.maskPaint;
    }

    public final void updateMask() {
        this.prepareBitmap(this.bounds);
        this.invalidate();
    }

    public final void drawIcon(Canvas canvas) {
        canvas.save();
        // Example: innerSize 156, fullSize 150 and padding 4 give (6 >> 1) - 4 = -1, which moves
        // the icon one pixel up and left.
        int offset = ((this.innerSize - this.fullSize) >> 1) - this.padding;
        canvas.translate(offset, offset);
        if (this.drawable != null) {
            this.drawable.draw(canvas);
        }
        canvas.translate(-offset, -offset);
        canvas.restore();
    }

    public final void drawMaskedIcon(Canvas canvas) {
        canvas.save();
        // Wipes the previous draw's pixels from the reused bitmap before the icon is redrawn into
        // it.
        this.bitmapCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        this.bitmapCanvas.setBitmap(this.bitmap);
        this.bitmapCanvas.scale(this.scale, this.scale);
        this.bitmapCanvas.save();
        int offset = ((this.innerSize - this.fullSize) >> 1) - this.padding;
        this.bitmapCanvas.translate(offset, offset);
        if (this.drawable != null) {
            this.drawable.draw(this.bitmapCanvas);
        }

        this.bitmapCanvas.translate(-offset, -offset);
        this.bitmapCanvas.restore();
        // Filling the mask path with a clamped shader of the bitmap paints the icon's pixels only
        // inside the mask shape.
        BitmapShader shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        this.bitmapPaint.setShader(shader);
        if (this.mask != null) {
            canvas.translate(offset, offset);
            canvas.drawPath(this.mask, this.bitmapPaint);
            canvas.translate(-offset, -offset);
        }

        canvas.restore();
    }

    public final void prepareBitmap(Rect target) {
        if (this.matrix != null && this.mask != null) {
            // Mask data is scaled from a 150-unit base to the target; a 120 by 120 target gives
            // 0.8 on both axes. transform rewrites the stored path, so each call scales the
            // current path again.
            this.matrix.setScale(1.0F * (float) target.width() / 150.0F, 1.0F * (float) target.height() / 150.0F);
            this.mask.transform(this.matrix);
        }

        if (this.mask != null && this.bitmap == null) {
            // Allocated once as a maskSize square and kept afterwards, even if the mask is later
            // removed.
            this.bitmap = Bitmap.createBitmap(this.maskSize, this.maskSize, Bitmap.Config.ARGB_8888);
        }

        // drawMaskedIcon builds a new shader on every draw, so clearing it here only discards the
        // old one.
        this.bitmapPaint.setShader((Shader) null);
    }

    public final void setup(Drawable drawable, Path mask, Resources res) {
        this.maskSize = res.getDimensionPixelSize(DimenIds.dimenId9);
        this.viewSize = this.maskSize;
        this.bitmapPaint.setAntiAlias(true);
        this.bounds.set(0, 0, this.viewSize, this.viewSize);
        this.drawable = drawable;
        if (drawable != null) {
            drawable.setTint(this.getResources().getColor(ColorIds.colorId1));
        }

        if (mask != null) {
            // Copying keeps the caller's path unchanged when prepareBitmap transforms the stored
            // one.
            this.mask = new Path(mask);
            this.matrix = new Matrix();
            this.prepareBitmap(this.bounds);
        }

        // Calling setup again replaces both animators with new ones.
        this.fadeInAnimator = this.createFadeInAnimator();
        this.fadeOutAnimator = this.createFadeOutAnimator();
    }

    public final ValueAnimator createFadeInAnimator() {
        ValueAnimator animator = ValueAnimator.ofInt(0, 255);
        animator.setDuration(280);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only the outline stroke's alpha animates; the masked icon itself stays fully
                // drawn.
                int animatedAlpha = (int) animation.getAnimatedValue();
                maskPaint.setAlpha(animatedAlpha);
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                maskPaint.setAlpha(0);
                invalidate();
            }
        });

        return animator;
    }

    public final ValueAnimator createFadeOutAnimator() {
        ValueAnimator animator = ValueAnimator.ofInt(255, 0);
        animator.setDuration(150);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedAlpha = (int) animation.getAnimatedValue();
                maskPaint.setAlpha(animatedAlpha);
                invalidate();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                maskPaint.setAlpha(0);
                invalidate();
            }
        });

        return animator;
    }

    public ValueAnimator getFadeInAnim() {
        return this.fadeInAnimator;
    }

    public ValueAnimator getFadeOutAnim() {
        return this.fadeOutAnimator;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.mask != null) {
            // Masked content and outline are shifted by the stroke width so the outline stays
            // inside the view.
            canvas.translate(this.padding, this.padding);
            this.drawMaskedIcon(canvas);
            canvas.drawPath(this.mask, this.maskPaint);
            canvas.translate(-this.padding, -this.padding);
            super.onDraw(canvas);
        } else {
            // Without a mask only the icon is drawn; the ImageView's own content is not.
            this.drawIcon(canvas);
        }

    }

    public void setMask(Path mask) {
        if (mask != null) {
            // A new matrix is needed only when there was no mask before; otherwise the existing
            // one is reused.
            if (this.mask == null) {
                this.mask = new Path(mask);
                this.matrix = new Matrix();
            } else {
                this.mask = new Path(mask);
            }
        } else {
            this.mask = null;
        }

        if (this.mask == null) {
            this.matrix = null;
        }

        // updateMask scales the fresh copy from the 150-unit base and redraws. With a null mask it
        // only clears the shader and redraws.
        this.updateMask();
    }
}
