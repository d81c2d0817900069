/*
 * Draws a round loupe. setColor puts the colour in the fill paint and asks for a redraw, and
 * onDraw paints that disc inside a white ring sized from the view's smaller side.
 */
package com.oplus.lordenor.vallerel.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The loupe over the palette: a disc of the colour under the finger in a white ring.
 */
class ValleRelMagnifierView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG)
    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
    }

    fun setColor(color: Int) {
        fill.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val radius = minOf(width, height) / 2f
        // The ring is an eighth of the radius wide and its stroke is centred half a width inside
        // the edge, so it meets the disc. For example, a 96 px view has radius 48 and stroke 6, so
        // the disc reaches 42 and the ring spans 42 to 48.
        ring.strokeWidth = radius / 8f
        canvas.drawCircle(width / 2f, height / 2f, radius - ring.strokeWidth, fill)
        canvas.drawCircle(width / 2f, height / 2f, radius - ring.strokeWidth / 2f, ring)
    }
}
