/*
 * Clips each draw to a round rectangle with 12 dp corners over the whole view, via
 * OutlinePathFactory.
 */
package com.garberex.appcompat.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import shape.OutlinePathFactory;

/** Stand-in for the UI library's round image view: an AppCompatImageView clipped to a round rectangle. */
public class COUIRoundImageView extends AppCompatImageView {
    private final Rect bounds = new Rect();

    public COUIRoundImageView(Context context) {
        super(context);
    }

    public COUIRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        canvas.save();
        canvas.clipPath(OutlinePathFactory.getInstance()
                .getRoundRectPath(bounds, 12 * getResources().getDisplayMetrics().density));
        super.onDraw(canvas);
        canvas.restore();
    }
}
