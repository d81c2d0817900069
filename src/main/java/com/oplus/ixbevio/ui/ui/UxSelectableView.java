/*
 * Image view that draws a rounded shadow outline behind a centred icon, fading the shadow in when
 * the view becomes selected and out when it is deselected. init builds the outline and both
 * animators from dimension resources. onDraw paints the outline, icon and image content, then acts
 * as the trigger that starts the appear or disappear animator depending on isSelected. The flags
 * pendingAppear and appeared are shared by onDraw, setSelected and the cancel listeners. A start
 * that is blocked by a running animator is retried on a later draw.
 */
package com.oplus.ixbevio.ui.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.PathInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import app.interact.RoundedShadowDrawable;

import app.resources.AnimIds;
import app.resources.DimenIds;

import app.ixbevio.IconFacade;

import theme.AttrUtils;

public class UxSelectableView extends AppCompatImageView {
    public Rect selectionBounds = new Rect();
    public Drawable drawable;
    public ValueAnimator appearAnimator;
    public ValueAnimator disappearAnimator;
    public Rect outlineBounds;
    public RoundedShadowDrawable outline;
    public int innerSize;
    public int outlineSize;
    public float alphaFactor;
    /**
     * Flags 7 combine ANTI_ALIAS, FILTER_BITMAP and DITHER. Its alpha runs opposite to the shadow
     * alpha, scaled by alphaFactor.
     */
    public Paint paint = new Paint(7);
    public int drawableSize;
    public boolean drawableSquare;
    /**
     * Armed by deselection and cleared when onDraw starts the appear animator, so each selection
     * fades in once.
     */
    public boolean pendingAppear;
    /**
     * Set by every selected draw. The next unselected draw that finds no animator running starts
     * the fade-out and clears it.
     */
    public boolean appeared;
    public Context context;
    public static final PathInterpolator interpolator = new PathInterpolator(0.33f, 0, 0.67f, 1);
    /**
     * Last value written by whichever animator updated most recently; the cancel listeners reuse
     * it.
     */
    public int animatedAlpha;

    public UxSelectableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UxSelectableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.outlineBounds = new Rect();
        this.innerSize = 156;
        this.outlineSize = 156;
        this.alphaFactor = 0.15f;
        this.drawableSize = 156;
        this.drawableSquare = false;
        this.pendingAppear = true;
        this.appeared = false;
        this.init(context);
    }

    public final void init(Context context) {
        this.context = context;
        this.setForceDarkAllowed(false);
        this.innerSize = getResources().getDimensionPixelSize(DimenIds.dimenId20);
        this.outlineSize = getResources().getDimensionPixelSize(DimenIds.dimenId15);
        this.drawableSize = context.getResources().getDimensionPixelSize(DimenIds.dimenId20);
        this.selectionBounds.set(0, 0, this.innerSize, this.innerSize);
        this.outlineBounds.set(0, 0, this.outlineSize, this.outlineSize);
        // The outline is sized to outlineSize and coloured from the theme. The animators change
        // only its shadow alpha.
        this.outline = new RoundedShadowDrawable(getResources().getDimensionPixelSize(DimenIds.dimenId27), this.outlineSize, getResources().getDimensionPixelSize(DimenIds.dimenId1), AttrUtils.getThemeColor(this.context, AnimIds.animId1, 0));
        this.outline.setBounds(this.outlineBounds);
        this.appearAnimator = this.createAppearAnimator();
        this.disappearAnimator = this.createDisappearAnimator();
    }

    public void cancelAppearAnimator() {
        if (this.appearAnimator != null && this.appearAnimator.isRunning()) {
            this.appearAnimator.cancel();
        }
    }

    public void cancelDisappearAnimator() {
        if (this.disappearAnimator != null && this.disappearAnimator.isRunning()) {
            this.disappearAnimator.cancel();
        }
    }

    /**
     * Fades the shadow in over 280 ms. Each frame sets the outline shadow to the animated 0..255
     * value and the paint to the inverse, then redraws: a value of 255 gives paint alpha 0, and 0
     * gives (255 - 0) * 0.15 = 38.
     */
    public final ValueAnimator createAppearAnimator() {
        ValueAnimator animator = ValueAnimator.ofInt(0, 255);
        animator.setDuration(280);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedAlpha = (Integer) animation.getAnimatedValue();
                outline.setShadowAlpha(animatedAlpha);
                paint.setAlpha((int) ((255 - animatedAlpha) * alphaFactor));
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                Log.d("UxSelectableView", "outLineAppearAnimator start --  ");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                outline.setShadowAlpha(0);
                paint.setAlpha((int) ((255 - animatedAlpha) * alphaFactor));
                // Clearing appeared stops an unselected draw from fading out a shadow that was
                // just hidden. A selected draw sets the flag again.
                appeared = false;
                invalidate();
            }
        });

        return animator;
    }

    /**
     * Fades the shadow out over 150 ms with the same per-frame updates. Its cancel hides the
     * shadow but leaves appeared untouched.
     */
    public final ValueAnimator createDisappearAnimator() {
        ValueAnimator animator = ValueAnimator.ofInt(255, 0);
        animator.setDuration(150);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedAlpha = (int) animation.getAnimatedValue();
                outline.setShadowAlpha(animatedAlpha);
                paint.setAlpha((int) ((255 - animatedAlpha) * alphaFactor));
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                Log.d("UxSelectableView", "outLineDisappearAnimator start --  ");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                outline.setShadowAlpha(0);
                paint.setAlpha((int) ((255 - animatedAlpha) * alphaFactor));
                invalidate();
            }
        });

        return animator;
    }

    @Override
    public void onDraw(Canvas canvas) {
        this.outline.draw(canvas);
        canvas.save();
        if (this.drawable != null) {
            // Centres the inner-sized icon inside the outline. For example, outlineSize 160 and
            // innerSize 150 give an offset of 5 pixels.
            int offset = (this.outlineSize - this.innerSize) / 2;
            if (this.drawableSquare) {
                canvas.translate(offset, offset);
                this.drawable.draw(canvas);
                canvas.translate(-offset, -offset);
            } else {
                canvas.translate(offset, offset);
                this.drawable.draw(canvas);
                canvas.translate(-offset, -offset);
            }
        }
        canvas.restore();
        // ImageView content is drawn after the outline and icon, so it sits on top of them.
        super.onDraw(canvas);
        if (this.isSelected()) {
            // A running animator defers the start. pendingAppear stays set, so a later draw, such
            // as one invalidated by that animator, starts it.
            if (this.pendingAppear && !(this.appearAnimator.isRunning() || this.disappearAnimator.isRunning())) {
                this.appearAnimator.start();
                this.pendingAppear = false;
            }

            this.appeared = true;
        } else {
            // appeared remains true when the start is deferred, so the fade-out is retried on a
            // later draw.
            if (this.appeared && !(this.appearAnimator.isRunning() || this.disappearAnimator.isRunning())) {
                this.disappearAnimator.start();
                this.appeared = false;
            }
        }

    }

    public void setDrawable(Drawable drawable) {
        // A null drawable is ignored and the previous one is kept. Nothing is invalidated here, so
        // the change shows on the next draw.
        if (drawable != null) {
            this.drawable = drawable;
            // Themed icons get a drawableSize square at the origin; other icons get the innerSize
            // selectionBounds.
            this.drawableSquare = IconFacade.isThemedIcon(drawable);
            if (this.drawableSquare) {
                this.drawable.setBounds(0, 0, this.drawableSize, this.drawableSize);
            } else {
                this.drawable.setBounds(this.selectionBounds);
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selecting doesn't clear the flag; only onDraw does, when it actually starts the appear
        // animator.
        if (!selected) {
            this.pendingAppear = true;
        }
    }
}
