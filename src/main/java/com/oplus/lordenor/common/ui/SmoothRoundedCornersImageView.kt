/*
 * Image view that clips its drawing to a smoothed rounded-rectangle path. The corner radius comes
 * from the imageCornerRadius attribute, defaulting to 0. onMeasure stores the measured size in
 * rect, and onDraw asks SmoothPathProvider for a path over that rect before drawing the image.
 */
package com.oplus.lordenor.common.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import common.SmoothRoundedCornersAttrs
import shape.SmoothPathProvider

open class SmoothRoundedCornersImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    val rect = Rect()
    var previewLayoutCornerSize: Float
    private var path: Path = Path()

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs, SmoothRoundedCornersAttrs.SmoothRoundedCornersImageView, defStyleAttr, 0
        )
        previewLayoutCornerSize = typedArray.getDimension(
            SmoothRoundedCornersAttrs.SmoothRoundedCornersImageView_imageCornerRadius, 0F
        )
        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas?) {
        // The path is fetched on every draw, so a new previewLayoutCornerSize takes effect on the
        // next redraw.
        path = SmoothPathProvider.getInstance().getPath(rect, previewLayoutCornerSize)
        canvas?.clipPath(path)
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Updated after each measure so the clip follows the current size. Before the first
        // measure, rect is empty.
        rect.set(0, 0, measuredWidth, measuredHeight)
    }
}
