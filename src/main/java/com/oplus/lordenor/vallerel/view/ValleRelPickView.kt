/*
 * Implements a circular hue picker. A ring is painted with a sweep gradient, and a draggable white
 * knob carries an inner dot showing the current color. The knob position is held as an angle in
 * radians. Touches on the knob or on the ring band update that angle, and colorForAngle turns it
 * into a light-palette and a night-palette color by interpolating between evenly spaced stops.
 * Because the colors are interpolated the same way the gradient spreads its stops, the dot matches
 * the ring under the knob. onMeasure makes the view square and derives the ring radius from the
 * measured size, and setColor positions the knob from a color's hue.
 */
package com.oplus.lordenor.vallerel.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt
import com.oplus.lordenor.common.DeviceCompat
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.vallerel.DimenIds
import com.oplus.lordenor.vallerel.StyleableIds
import com.oplus.lordenor.vallerel.bean.UxCustomColor
import kotlin.math.atan2
import kotlin.math.roundToInt

/**
 * color pick view.
 */
class ValleRelPickView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    interface OnColorSelectedListener

    /**
     * Seven evenly spaced stops, six segments, with the first and last equal so the ring closes.
     * The night palette differs from this one only at index 4.
     */
    val lightColors: IntArray = intArrayOf(-0x12c1c2, -0xf3, -0xd338d4, -0xc7292a, -0xd8d80b, -0x3d904, -0x12c1c2)

    val nightColors: IntArray = intArrayOf(-0x12c1c2, -0xf3, -0xd338d4, -0xc7292a, -0x9d9d01, -0x3d904, -0x12c1c2)

    private val ringBounds = RectF()
    private var dragging = false
    private var touchEnabled = true
    private var strokeWidth: Int = 0
    private var ringRadius: Int = 0
    private var knobRadius: Int = 0
    private var knobOuterRadius: Int = 0
    /**
     * Radians in screen coordinates, where y points down. 0 is to the right of center, positive
     * values run clockwise, and -π/2 is the top.
     */
    private var angle: Float = 0f
    private var darkMode: Boolean = false
    private var center: Float = 0f
    /**
     * The distance from the touch point to the knob center when a drag starts on the knob, so the
     * knob does not jump to the finger.
     */
    private var offsetX: Float = 0f
    private var offsetY: Float = 0f
    private var size: Int = 0
    private lateinit var ringPaint: Paint
    private lateinit var knobPaint: Paint
    private lateinit var indicatorPaint: Paint
    /**
     * The light and night picks are always recomputed together from the same angle.
     */
    private var lightColor: Int = 0
    private var nightColor: Int = 0

    val colorLight: Int
        get() = lightColor

    val colorNight: Int
        get() = nightColor

    init {

        val hsvLight = FloatArray(3)
        Color.colorToHSV(lightColors[4], hsvLight)
        val hueLight = hsvLight[0]

        val hsvNight = FloatArray(3)
        Color.colorToHSV(nightColors[4], hsvNight)
        val hueNight = hsvNight[0]

        UxLog.detailedDebug("Color", "ValleRelPickView", "lightHue: $hueLight, nightHue: $hueNight")
        // Keeps the system's forced dark rendering from recoloring the palette.
        isForceDarkAllowed = false

        // Each size attribute falls back to a dimension resource. If reading fails, the fields not
        // yet assigned stay 0, and the typed array is recycled in every case.
        val a = context.obtainStyledAttributes(attrs, StyleableIds.STYLEABLES, defStyleAttr, 0)
        try {
            strokeWidth = a.getDimensionPixelSize(
                StyleableIds.styleable0, resources.getDimensionPixelSize(DimenIds.dimenRes23)
            )
            ringRadius = a.getDimensionPixelSize(
                StyleableIds.styleable1, resources.getDimensionPixelSize(DimenIds.dimenRes22)
            )
            knobRadius = a.getDimensionPixelSize(
                StyleableIds.styleable2, resources.getDimensionPixelSize(DimenIds.dimenRes21)
            )
            knobOuterRadius = a.getDimensionPixelSize(
                StyleableIds.styleable3, resources.getDimensionPixelSize(DimenIds.dimenRes20)
            )
        } catch (e: Exception) {
            UxLog.errorWithException("Color", "ValleRelPickView", "init error: $e")
        } finally {
            a.recycle()
        }
        angle = (-Math.PI / 2).toFloat()
        darkMode = DeviceCompat.isDarkMode(context)
        // Dark mode is read only here, so the ring gradient and the dot color follow the mode that
        // was active when the view was built. The gradient is centered at (0, 0) to match the
        // translate in onDraw.
        val gradient = if (darkMode) SweepGradient(0f, 0f, nightColors, null)
                       else SweepGradient(0f, 0f, lightColors, null)
        ringPaint = Paint().apply {
            isAntiAlias = true
            shader = gradient
            style = Paint.Style.STROKE
            strokeWidth = this@ValleRelPickView.strokeWidth.toFloat()
        }

        knobPaint = Paint().apply {
            isAntiAlias = true
            color = Color.WHITE
        }
        indicatorPaint = Paint().apply {
            isAntiAlias = true
            color = colorForAngle(angle, darkMode)
        }
        lightColor = colorForAngle(angle, false)
        nightColor = colorForAngle(angle, true)
    }

    override fun onDraw(canvas: Canvas) {
        ringPaint.strokeWidth = strokeWidth.toFloat()
        // All drawing after this uses center-relative coordinates, the same ones that
        // computeKnobPosition returns.
        canvas.translate(center, center)
        canvas.drawOval(ringBounds, ringPaint)
        val knobXY = computeKnobPosition(angle)
        canvas.drawCircle(knobXY[0], knobXY[1], knobOuterRadius.toFloat(), knobPaint)
        canvas.drawCircle(knobXY[0], knobXY[1], knobRadius.toFloat(), indicatorPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Sets the smallest useful side length. With the knob, that is the ring diameter plus the
        // knob overhang on both sides: ringRadius 100 and knobOuterRadius 20 give 240. Without the
        // knob, it is the ring diameter plus half the stroke on each side.
        val minDimen: Int
        if (knobOuterRadius == 0) {
            minDimen = (ringRadius + strokeWidth / 2) * 2
        } else {
            minDimen = (ringRadius + knobOuterRadius) * 2
        }
        var measuredWidth: Int
        var measuredHeight: Int

        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
        // AT_MOST caps the side at the available size, EXACTLY uses the parent's size, and
        // UNSPECIFIED uses the minimum.
        when (widthMode) {
            View.MeasureSpec.AT_MOST -> measuredWidth = minDimen.coerceAtMost(widthSize)
            View.MeasureSpec.EXACTLY -> measuredWidth = widthSize
            else -> measuredWidth = minDimen
        }
        when (heightMode) {
            View.MeasureSpec.AT_MOST -> measuredHeight = minDimen.coerceAtMost(heightSize)
            View.MeasureSpec.EXACTLY -> measuredHeight = heightSize
            else -> measuredHeight = minDimen
        }

        // The view stays square by taking the smaller of the two measured sides.
        size = Math.min(measuredWidth, measuredHeight)
        setMeasuredDimension(size, size)
        center = size * 0.5f
        // This overwrites ringRadius, so after the first pass the radius comes from the measured
        // size and not from the attribute, and later passes compute minDimen from that new value.
        updateRingBounds()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {

        event ?: return super.onTouchEvent(event)

        // Stops a scrolling parent from stealing the gesture. The request is withdrawn whenever a
        // touch is rejected below.
        parent.requestDisallowInterceptTouchEvent(true)
        val x = event.x - center
        val y = event.y - center
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val knobXY = computeKnobPosition(angle)
                // The hit test on the knob uses a square box with side 2 × knobOuterRadius around
                // the knob center, not a circle.
                if (x >= knobXY[0] - knobOuterRadius
                    && x <= knobXY[0] + knobOuterRadius
                    && y >= knobXY[1] - knobOuterRadius
                    && y <= knobXY[1] + knobOuterRadius
                ) {
                    offsetX = x - knobXY[0]
                    offsetY = y - knobXY[1]
                    dragging = true
                    invalidate()
                    return true
                } else {
                    // A touch on the ring band moves the knob straight to the touch angle. The
                    // band is ringRadius ± knobOuterRadius, for example 80 to 120 px for 100 and
                    // 20.
                    val distance = Math.sqrt((x * x + y * y).toDouble()).toFloat()
                    if (distance <= ringRadius + knobOuterRadius && distance >= ringRadius - knobOuterRadius && touchEnabled) {
                        dragging = true
                        offsetX = 0f
                        offsetY = 0f
                        // The offsets were just set to zero, so this is simply the angle of the
                        // touch point.
                        this.angle = atan2((y - offsetY).toDouble(), (x - offsetX).toDouble()).toFloat()
                        lightColor = colorForAngle(angle, false)
                        nightColor = colorForAngle(angle, true)
                        indicatorPaint.color = selectColor(darkMode)
                        invalidate()
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false)
                        return false
                    }
                }
            }
            // A move counts only during a drag. Otherwise the event is released back to the
            // parent.
            MotionEvent.ACTION_MOVE -> if (dragging) {
                // Subtracting the grab offset gives the angle of where the knob center should be,
                // not the angle of the finger.
                this.angle = atan2((y - offsetY).toDouble(), (x - offsetX).toDouble()).toFloat()
                lightColor = colorForAngle(angle, false)
                nightColor = colorForAngle(angle, true)
                indicatorPaint.color = selectColor(darkMode)
                invalidate()
            } else {
                parent.requestDisallowInterceptTouchEvent(false)
                return false
            }
            // Lifting the finger only ends the drag, because the colors were already updated
            // during the moves.
            MotionEvent.ACTION_UP -> {
                dragging = false
                UxLog.detailedDebug("Color", "ValleRelPickView", "onColorSelected: $lightColor")
                invalidate()
            }
        }
        return true
    }

    private fun updateRingBounds() {
        // With a knob, the radius is half the side minus the knob radius, so the knob stays inside
        // the view; e.g. side 240 and knob 20 give ringRadius 100.
        val outRadius = if (knobOuterRadius != 0) size / 2 - knobOuterRadius else ringRadius
        ringRadius = outRadius
        ringBounds.set(-ringRadius.toFloat(), -ringRadius.toFloat(), ringRadius.toFloat(), ringRadius.toFloat())
    }

    private fun computeKnobPosition(angle: Float): FloatArray {
        // Converts polar coordinates to Cartesian in the view's y-down coordinates, relative to
        // the center.
        return floatArrayOf(ringRadius.toFloat() * Math.cos(angle.toDouble()).toFloat(), ringRadius.toFloat() * Math.sin(angle.toDouble()).toFloat())
    }

    /**
     * Maps a hue in degrees (0–360) to radians (0–2π), which setColor uses directly as the knob
     * angle.
     */
    private fun hueToRadians(@ColorInt color: Int): Float {
        val hsvLight = FloatArray(3)
        Color.colorToHSV(color, hsvLight)
        return Math.toRadians(hsvLight[0].toDouble()).toFloat()
    }

    /**
     * Converts the angle to a 0–1 fraction of a full turn, wrapping negative values from atan2.
     * For example, -π/2 gives -0.25, which becomes 0.75; times six segments that is 4.5, so the
     * result is halfway between stops 4 and 5.
     */
    private fun colorForAngle(angle: Float, darkMode: Boolean): Int {
        val colorMode = if (darkMode) nightColors else lightColors
        var fraction = (angle / (2 * Math.PI)).toFloat()
        if (fraction < 0) {
            fraction += 1.0f
        }
        if (fraction <= 0f) {
            return colorMode[0]
        }
        // Both palettes have the same length, so using lightColors.size is also a valid index into
        // nightColors.
        if (fraction >= 1f) {
            return colorMode[lightColors.size - 1]
        }

        // After scaling, the whole part picks the segment and the remainder is the position within
        // it, always below 1 here, so index + 1 stays in range.
        fraction *= (colorMode.size - 1).toFloat()
        val index = fraction.toInt()
        fraction -= index.toFloat()

        val p = colorMode[index]
        val c = colorMode[index + 1]
        val a = interpolate(Color.alpha(p), Color.alpha(c), fraction)
        val r = interpolate(Color.red(p), Color.red(c), fraction)
        val g = interpolate(Color.green(p), Color.green(c), fraction)
        val b = interpolate(Color.blue(p), Color.blue(c), fraction)

        return Color.argb(a, r, g, b)
    }

    /**
     * Blends one color channel linearly and rounds, so the result stays within the two endpoints.
     */
    private fun interpolate(a: Int, b: Int, proportion: Float): Int {
        return a + (proportion * (b - a)).roundToInt()
    }

    fun selectColor(darkMode: Boolean): Int {
        return if (darkMode) nightColor else lightColor
    }

    /**
     * The knob is placed from the hue of the light color. Either stored color that is 0 is
     * replaced by the palette color at that angle, and the dot shows the color for the current
     * mode.
     */
    fun setColor(color: UxCustomColor) {
        angle = hueToRadians(color.colorLight)
        lightColor = if (color.colorLight == 0) colorForAngle(angle, false) else color.colorLight
        nightColor = if (color.colorNight == 0) colorForAngle(angle, true) else color.colorNight
        indicatorPaint.color = selectColor(darkMode)
        invalidate()
    }

    fun setOnColorSelectedListener(listener: OnColorSelectedListener) {
        // the listener is not kept
    }
}
