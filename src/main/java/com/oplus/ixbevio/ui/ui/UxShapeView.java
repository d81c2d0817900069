/*
 * Image view that draws a tinted icon with a stroked outline path around it; the outline fades in
 * and out under animators that callers start. The constructor reads a label and an icon from XML
 * attributes. init then resolves the outline path from the label through PathResolver, scales it
 * to the view's size and creates the two fade animators. onDraw centres the icon, draws the path
 * offset by the stroke width with the animated paint, and then draws the ImageView content.
 */
package com.oplus.ixbevio.ui.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;

import app.resources.AnimIds;
import app.resources.ColorIds;
import app.resources.DimenIds;
import app.resources.PathResolver;
import resources.StyleableIds;

import theme.AttrUtils;

public class UxShapeView extends ImageView {
    public Rect bounds;
    public int size;
    public Paint paint;
    public Path path;
    public Path scaledPath;
    public ValueAnimator fadeInAnimator;
    public ValueAnimator fadeOutAnimator;
    public Matrix matrix;
    /**
     * Read from XML and passed to PathResolver to select the outline shape.
     */
    public String label;
    public Drawable icon;
    public int strokeWidth;
    public boolean useFullPadding;
    public Drawable backgroundDrawable;
    public int padding;
    public int fullSize;
    public static final PathInterpolator interpolator = new PathInterpolator(0.33f, 0, 0.67f, 1);
    public int animatedAlpha;

    public UxShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UxShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.bounds = new Rect();
        this.size = 150;
        this.fullSize = 156;
        this.paint = new Paint(1);
        this.matrix = new Matrix();
        this.scaledPath = new Path();
        this.label = "";
        this.strokeWidth = 4;
        this.useFullPadding = false;
        this.padding = 3;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.shapeAttrs);
        this.label = typedArray.getString(StyleableIds.labelAttr);
        // The icon attribute is required, because init sets its bounds and tint without a null
        // check.
        this.icon = typedArray.getDrawable(StyleableIds.iconAttr);
        typedArray.recycle();
        this.init(context);
    }

    public final void init(Context context) {
        this.setForceDarkAllowed(false);
        this.size = getResources().getDimensionPixelSize(DimenIds.dimenId13);
        this.fullSize = getResources().getDimensionPixelSize(DimenIds.dimenId12);
        this.strokeWidth = getResources().getDimensionPixelSize(DimenIds.dimenId26);
        this.padding = getResources().getDimensionPixelSize(DimenIds.dimenId25);
        this.bounds.set(0, 0, this.size, this.size);
        // path and scaledPath name the same Path object, so the in-place transform below changes
        // both.
        this.path = this.scaledPath = PathResolver.resolvePath(this.getContext(), this.label);
        // The icon is laid out as a size square and tinted with a fixed colour resource.
        this.icon.setBounds(this.bounds);
        this.icon.setTint(context.getColor(ColorIds.colorId1));
        Path shapePath = new Path(this.scaledPath);
        this.matrix = new Matrix();
        this.matrix.reset();
        this.backgroundDrawable = new ColorDrawable(Color.parseColor("#FFFBFBFB"));
        this.backgroundDrawable.setBounds(0, 0, this.size, this.size);
        if (this.useFullPadding) {
            this.paint.setColor(-1);
            // Leaves room for the stroke and padding inside fullSize. For example, (156 - 4 - 3) /
            // 150 is about 0.993.
            float factor = (float) (this.fullSize - this.strokeWidth - this.padding) * 1.0F / 150.0F;
            this.matrix.setScale(factor, factor);
        } else {
            this.paint.setColor(AttrUtils.getThemeColor(this.getContext(), AnimIds.animId1, 0));
            // Scales the path from a 150-unit base to size. For example, size 120 gives 0.8.
            float factor = (float) this.size * 1.0F / 150.0F;
            this.matrix.setScale(factor, factor);
        }

        // transform rewrites the path in place, so calling init again would scale the already
        // scaled path a second time.
        this.path.transform(this.matrix);
        this.paint.setStyle(Paint.Style.STROKE);
        // The stroke starts invisible; only the fade animators raise its alpha.
        this.paint.setAlpha(0);
        this.paint.setStrokeWidth((float) this.strokeWidth);
        this.fadeInAnimator = this.createFadeInAnimator();
        this.fadeOutAnimator = this.createFadeOutAnimator();
    }

    /**
     * Raises the stroke alpha from 0 to 255 over 280 ms. Cancelling drops it straight to 0 rather
     * than leaving it part-way.
     */
    public final ValueAnimator createFadeInAnimator() {
        ValueAnimator animator = ValueAnimator.ofInt(0, 255);
        animator.setDuration(280);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedAlpha = (int) animation.getAnimatedValue();
                paint.setAlpha(animatedAlpha);
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                paint.setAlpha(0);
                invalidate();
            }
        });

        return animator;
    }

    /**
     * Lowers the stroke alpha from 255 to 0 over 150 ms; a cancel also leaves it at 0.
     */
    public final ValueAnimator createFadeOutAnimator() {
        ValueAnimator animator = ValueAnimator.ofInt(255, 0);
        animator.setDuration(150);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedAlpha = (int) animation.getAnimatedValue();
                paint.setAlpha(animatedAlpha);
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                paint.setAlpha(0);
                invalidate();
            }
        });

        return animator;
    }

    /**
     * This class never starts its animators; callers obtain them here and start or cancel them.
     */
    public ValueAnimator getFadeInAnim() {
        return this.fadeInAnimator;
    }

    public ValueAnimator getFadeOutAnim() {
        return this.fadeOutAnimator;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        // Centres the icon in the full area. For example, fullSize 156 and size 150 give an offset
        // of 3.
        int offset = (this.fullSize - this.size) >> 1;
        canvas.translate(offset, offset);
        this.icon.draw(canvas);
        canvas.translate(-offset, -offset);
        canvas.restore();
        // The path is shifted by the stroke width, keeping its centred stroke clear of the view's
        // top and left edges.
        canvas.translate(this.strokeWidth, this.strokeWidth);
        canvas.drawPath(this.path, this.paint);
        canvas.translate(-this.strokeWidth, -this.strokeWidth);
        super.onDraw(canvas);
    }
}
