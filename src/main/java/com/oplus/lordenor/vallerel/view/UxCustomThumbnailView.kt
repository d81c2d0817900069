/*
 * Draws a round thumbnail: a ring stroked with a sweep gradient, plus a filled inner disc in the
 * chosen color when the thumbnail is selected. Radii and stroke width come from dimension
 * resources, and the outer radius is reduced in init so that the stroke fits inside it.
 * updateColor stores the color and the selection flag and asks for a redraw.
 */
package com.oplus.lordenor.vallerel.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import com.oplus.lordenor.vallerel.DimenIds

class UxCustomThumbnailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
                            : View(context, attrs, defStyleAttr) {

    private val fillPaint = Paint()
    private val strokePaint = Paint()
    /**
     * Gradient stops for the ring; the first and last entries are equal, so the sweep closes
     * without a visible seam where 360° meets 0°.
     */
    private val gradientColors = intArrayOf(-0x12c1c2, -0xf3, -0xd338d4, -0xc7292a, -0xd8d80b, -0x3d904, -0x12c1c2)
    private var selectedColor = 0
    private var innerRadius = resources.getDimensionPixelSize(DimenIds.dimenRes24)
    private var outerRadius = resources.getDimensionPixelSize(DimenIds.dimenRes25)
    private var strokeWidth = 0
    private var selected = false

    /**
     * A null color is ignored completely, so the selection flag is not updated either; only a
     * non-null color changes state and triggers a redraw.
     */
    fun updateColor(@ColorInt color: Int?, selected: Boolean) {
        if (color != null) {
            this.selectedColor = color
            fillPaint.color = color
            this.selected = selected
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val centerX = width / 2f
        val centerY = height / 2f
        canvas.save()
        // The canvas origin is moved to the view center because the sweep gradient was built
        // around (0, 0) and both circles are drawn at (0, 0).
        canvas.translate(centerX, centerY)
        canvas.drawCircle(0f, 0f, outerRadius.toFloat(), strokePaint)
        // The gradient ring is always drawn, but the filled disc only appears while selected.
        if (selected)
            canvas.drawCircle(0f, 0f, innerRadius.toFloat(), fillPaint)
        canvas.restore()
    }

    init {
        strokeWidth = resources.getDimensionPixelSize(DimenIds.dimenRes26)
        // A stroke is centered on its path, so pulling the radius in by half the width keeps the
        // outer edge at the configured radius; e.g. radius 40 px and stroke 4 px gives a path at
        // 38 px and ink from 36 to 40 px.
        outerRadius -= strokeWidth / 2

        fillPaint.run {
            isAntiAlias = true
            style = Paint.Style.FILL_AND_STROKE
            color = selectedColor
        }
        strokePaint.run {
            isAntiAlias = true
            style = Paint.Style.STROKE
            // The qualified reference is needed because inside run, a bare strokeWidth would be
            // the Paint's own property.
            strokeWidth = this@UxCustomThumbnailView.strokeWidth.toFloat()
            shader = SweepGradient(0f, 0f, gradientColors, null)
        }
    }
}
