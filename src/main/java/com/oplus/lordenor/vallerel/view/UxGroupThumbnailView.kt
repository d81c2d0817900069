/*
 * Draws a centred horizontal row of overlapping colored dots, one dot per stored color. The colors
 * start as four random values until setColorGroup replaces them and invalidates the view. onDraw
 * draws in an offscreen layer, so the clearing step erases only dots drawn earlier in that layer
 * and not what lies beneath the view.
 */
package com.oplus.lordenor.vallerel.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import com.oplus.lordenor.vallerel.DimenIds
import kotlin.random.Random

class UxGroupThumbnailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val colors: ArrayList<Int> =
        arrayListOf(Random.nextInt(), Random.nextInt(), Random.nextInt(), Random.nextInt())
    private val paint: Paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL_AND_STROKE
    }
    private val outerRadius: Int = context.resources
        .getDimensionPixelSize(DimenIds.groupThumbnailOuterRadius)
    private val innerRadius: Int = context.resources
        .getDimensionPixelSize(DimenIds.groupThumbnailInnerRadius)
    private val gap: Int = context.resources
        .getDimensionPixelSize(DimenIds.groupThumbnailGap)

    /**
     * When no5WithLine is true, the last entry is dropped, so a group of five shows four dots. A
     * group of one, or an empty group, leaves no colors, and onDraw then draws nothing.
     */
    fun setColorGroup(colorGroup: List<Int>, no5WithLine: Boolean = true) {
        colors.clear()
        colorGroup.forEachIndexed { index, color ->
            // optionally leave out the last color of the group
            if (no5WithLine && index == colorGroup.lastIndex) {
                return@forEachIndexed
            }
            colors.add(color)
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (colors.size == 0) {
            return
        }
        canvas.save()
        val colorSize = colors.size
        // Span from the left edge of the first dot to the right edge of the last: outerRadius 10,
        // gap 12 and 4 colors give 20 + 36 = 56.
        val totalWidth = outerRadius * 2 + gap * (colorSize - 1)
        // Centre of the rightmost dot, where totalWidth / 2 uses integer division: for a width of
        // 200 this gives 100 + 28 - 10 = 118, and each later dot moves left by gap.
        var left = width / 2.0f + totalWidth / 2 - outerRadius
        val centerY = height / 2.0f
        val layerCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
        // draw from right to left, each circle first clears a ring over the one drawn before
        for (i in 0 until colorSize) {
            // Colors are read from last to first, so the last color is the rightmost dot and the
            // first color ends on top at the left.
            paint.color = colors[colors.size - i - 1]
            // The CLEAR pass uses the outer radius, so it cuts into the dot drawn just before,
            // leaving a transparent ring outerRadius - innerRadius wide around the new inner dot.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            canvas.drawCircle(left, centerY, outerRadius.toFloat(), paint)
            paint.xfermode = null
            canvas.drawCircle(left, centerY, innerRadius.toFloat(), paint)
            left -= gap
        }
        canvas.restoreToCount(layerCount)
        canvas.restore()
    }
}
