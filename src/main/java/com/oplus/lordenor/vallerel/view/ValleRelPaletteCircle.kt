/*
 * Animates and draws one circular marker that is also a Point: it slides from an edge of a bounds
 * rectangle to its saved origin, pulses as three concentric filled circles, then grows into a
 * coloured disc with an outline ring. The first draw call starts the slide animator after a random
 * delay. The slide's start listener launches the breathe sequence, and the end of that sequence
 * starts the change animator, so state runs HIDE, SLIDE, BREATHE, CHANGE, IDLE. The animators
 * write baseRadius, ringRadius and the circle radii, and draw reads them every frame to choose
 * what to paint for the current state.
 */
package com.oplus.lordenor.vallerel.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.view.animation.PathInterpolator
import androidx.core.graphics.ColorUtils
import kotlin.math.max
import kotlin.math.min

class ValleRelPaletteCircle(originX: Int = 0, originY: Int = 0) : Point(originX, originY) {

    /**
     * Lifecycle stage read by draw; HIDE paints nothing, so the marker stays invisible through the
     * slide's start delay.
     */
    enum class State {
        HIDE, SLIDE, BREATHE, CHANGE, IDLE
    }

    companion object {
        const val ALPHA_MIN = 0x00
        const val ALPHA_MAX = 0xff

        /**
         * Caps the middle and big circle alpha at 10% of 255, so a full fade-in reaches 25.
         */
        const val CIRCLE_ALPHA_MAX_VALUE = 0.10f

        const val SMALL_CIRCLE_COLOR = "#ffffff"
        /**
         * Circle radius limits are fractions of baseRadius, not pixels.
         */
        const val SMALL_CIRCLE_RADIUS_MIN = 0.17f
        const val SMALL_CIRCLE_RADIUS_MAX = 0.4f

        const val MIDDLE_CIRCLE_COLOR = "#1a1a1a"
        const val MIDDLE_CIRCLE_RADIUS_MIN = 0.20f
        const val MIDDLE_CIRCLE_RADIUS_MAX = 0.67f

        const val BIG_CIRCLE_COLOR = "#313131"
        const val BIG_CIRCLE_RADIUS_MIN = 0.25f
        const val BIG_CIRCLE_RADIUS_MAX = 1.0f

        const val SPECIAL_CIRCLE_COLOR = "#CCCCCC"

        val slideInterpolator = PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f)
        val breatheInterpolator = PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f)
        val changeInterpolator = PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f)

        const val HSL_VALUE_SIZE = 3
        const val HSL_LIGHTNESS_INDEX = 2
        const val HSL_LIGHTNESS_THRESHOLD = 0.9f

        const val HOT_ZONE_COLOR = "#80ff0000"

        /**
         * The three default breathe steps plus the last one take 417 * 3 + 400 = 1651 ms, longer
         * than the 800 ms slide, so BREATHE is entered while pulsing is still running.
         */
        const val BREATHE_ANIM_DURATION = 417L
        const val BREATHE_ANIM_LAST_DURATION = 400L
        const val SLIDE_ANIM_DURATION = 800L
        const val CHANGE_ANIM_DURATION = 583L

        const val MIN_START_DELAY_TIME = 300L
        const val MAX_START_DELAY_TIME = 500L
    }

    /**
     * Resting position, kept apart from Point's x and y, which the slide animation overwrites on
     * every frame.
     */
    private var originX: Int = originX
    private var originY: Int = originY

    private var baseRadius = 0
    var ringPadding = 0

    /**
     * Used only for the one-based debug label in draw.
     */
    private var index = 0
    var state = State.HIDE

    private var smallRadius = 0f
    private var middleRadius = 0f
    private var bigRadius = 0f

    private var startX = 0
    private var startY = 0

    private var bounds: Rect? = null
    /**
     * Captured into baseRadius when the slide starts, so it must be set before then; the breathe
     * and change animators overwrite it afterwards.
     */
    var ringRadius = 0
    var ringStrokeWidth = 0
        set(value) {
            field = value
            ringPaint.strokeWidth = value.toFloat()
        }

    /**
     * Run once when the slide-in ends.
     */
    var endAction: Runnable? = null

    private val specialRingColor: Int by lazy { Color.parseColor(SPECIAL_CIRCLE_COLOR) }
    private val defaultRingColor: Int by lazy { Color.WHITE }

    inner class AntiAliasPaint(color: Int) : Paint() {
        init {
            isAntiAlias = true
            this.color = color
        }
    }

    val smallCirclePaint: AntiAliasPaint by lazy { AntiAliasPaint(Color.parseColor(SMALL_CIRCLE_COLOR)) }
    val middleCirclePaint: AntiAliasPaint by lazy { AntiAliasPaint(Color.parseColor(MIDDLE_CIRCLE_COLOR)) }
    val bigCirclePaint: AntiAliasPaint by lazy { AntiAliasPaint(Color.parseColor(BIG_CIRCLE_COLOR)) }
    val ringPaint: AntiAliasPaint by lazy { AntiAliasPaint(defaultRingColor) }
    val colorPaint: AntiAliasPaint by lazy { AntiAliasPaint(0) }
    val basePaint: AntiAliasPaint by lazy { AntiAliasPaint(0) }

    val debugHotZonePaint: AntiAliasPaint by lazy { AntiAliasPaint(Color.parseColor(HOT_ZONE_COLOR)) }
    val debugTextPaint: AntiAliasPaint by lazy {
        AntiAliasPaint(Color.WHITE).apply {
            strokeWidth = 4f
            textSize = 50f
        }
    }

    /**
     * Makes draw start the slide animator only on its first call.
     */
    private var needsStart = true

    /**
     * Lightness is the third HSL component, in the range 0 to 1, and alpha is ignored; white gives
     * 1.0 and counts as light, while #CCCCCC gives 0.8 and does not.
     */
    private fun isLightColor(color: Int): Boolean {
        val hsl = FloatArray(HSL_VALUE_SIZE)
        ColorUtils.RGBToHSL(Color.red(color), Color.green(color), Color.blue(color), hsl)
        return hsl[HSL_LIGHTNESS_INDEX] > HSL_LIGHTNESS_THRESHOLD
    }

    /**
     * Both ends are inclusive; the value is drawn once when slideInAnimator is built, so each
     * instance keeps one fixed delay.
     */
    private fun randomStartDelay() = (MIN_START_DELAY_TIME..MAX_START_DELAY_TIME).random()

    fun setBaseColor(color: Int) {
        basePaint.color = color
    }

    fun setColorValue(color: Int) {
        colorPaint.color = color
    }

    /**
     * Must run after x and y are placed and before the slide starts, because the slide moves the
     * point from the anchor to this origin.
     */
    fun saveOrigin() {
        this.originX = x
        this.originY = y
    }

    fun setIndex(index: Int) {
        this.index = index
    }

    fun setBounds(bounds: Rect?) {
        this.bounds = bounds
    }

    // Scales ring and circle radii from baseRadius by the given progress.
    fun applyProgress(progress: Float, startsFromZero: Boolean, fadeCircles: Boolean) {
        // With baseRadius 100, progress 0.5 and startsFromZero false, this gives ringRadius 50 and
        // radii of 28.5, 43.5 and 62.5. With fadeCircles set, the middle and big alphas become 12.
        ringRadius = (baseRadius * progress).toInt()
        if (fadeCircles) {
            smallCirclePaint.alpha = ALPHA_MAX
            middleCirclePaint.alpha = (progress * ALPHA_MAX * CIRCLE_ALPHA_MAX_VALUE).toInt()
            bigCirclePaint.alpha = (progress * ALPHA_MAX * CIRCLE_ALPHA_MAX_VALUE).toInt()
        }

        // Starting from zero lets the first breathe step grow every circle from nothing instead of
        // from its minimum size.
        val minSmall = if (startsFromZero) 0f else SMALL_CIRCLE_RADIUS_MIN
        val minMiddle = if (startsFromZero) 0f else MIDDLE_CIRCLE_RADIUS_MIN
        val minBig = if (startsFromZero) 0f else BIG_CIRCLE_RADIUS_MIN

        val smallR = minSmall + (SMALL_CIRCLE_RADIUS_MAX - minSmall) * progress
        val middleR = minMiddle + (MIDDLE_CIRCLE_RADIUS_MAX - minMiddle) * progress
        val bigR = minBig + (BIG_CIRCLE_RADIUS_MAX - minBig) * progress

        smallRadius = baseRadius * smallR
        middleRadius = baseRadius * middleR
        bigRadius = baseRadius * bigR
    }

    /**
     * All steps share the breathe easing. Only steps built with fadeCircles change alpha, so the
     * middle steps keep the alpha left by the first one.
     */
    private fun createAnimator(
        from: Float,
        to: Float,
        duration: Long = BREATHE_ANIM_DURATION,
        startsFromZero: Boolean = false,
        fadeCircles: Boolean = false
    ): Animator {
        return ValueAnimator.ofFloat(from, to).apply {
            this.duration = duration
            interpolator = breatheInterpolator
            addUpdateListener { anim ->
                val progress = anim.animatedValue as Float
                applyProgress(progress, startsFromZero, fadeCircles)
            }
        }
    }

    /**
     * Square bounds centred on the current x and y, used to draw the ring as a full arc.
     */
    fun createArcBounds(radius: Float): RectF {
        return RectF(x - radius, y - radius, x + radius, y + radius)
    }

    /**
     * Recomputed every CHANGE or IDLE frame, so a colour change shows up right away. A very light
     * fill gets the grey ring and any other fill gets white.
     */
    private fun updateRingColor() {
        val isLightColor = isLightColor(colorPaint.color)
        ringPaint.color = if (isLightColor) specialRingColor else defaultRingColor
    }

    // The slide-in starts from the nearer horizontal edge of bounds, with y clamped into bounds.
    private fun updateAnchor() {
        // Without bounds the anchor keeps its previous value, initially (0, 0).
        if (bounds == null) {
            return
        }
        // With bounds 0..1000 by 0..2000 and origin (300, 500), the anchor is (0, 800); with
        // origin (700, 500) it is (1000, 200). Either way x + y equals that of the origin before
        // clamping.
        val halfBounds = if (originX < (bounds!!.right + bounds!!.left) / 2) bounds!!.left else bounds!!.right
        startX = halfBounds
        startY = max(bounds!!.top, min((originX + originY) - halfBounds, bounds!!.bottom))
    }

    private val slideInAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = SLIDE_ANIM_DURATION
        interpolator = slideInterpolator

        addUpdateListener { anim ->
            val progress = anim.animatedValue as Float
            // Both branches move x linearly from startX at progress 0 to originX at 1. The
            // truncated offset stays non-negative, so x never passes the origin.
            x = if (startX < originX) {
                startX + ((originX - startX) * progress).toInt()
            } else {
                originX + ((startX - originX) * (1 - progress)).toInt()
            }
            y = startY + ((originY - startY) * progress).toInt()
        }

        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                state = State.SLIDE
                ringPaint.style = Paint.Style.FILL
                updateAnchor()
                x = startX
                y = startY
                // Breathing scales from this radius, and the change animator later grows the ring
                // back up to it.
                baseRadius = ringRadius
                breatheAnimator.start()
            }

            override fun onAnimationEnd(animation: Animator) {
                state = State.BREATHE
                endAction?.run()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })

        startDelay = randomStartDelay()
    }

    /**
     * Fade-in grow, shrink, grow, then fade-out shrink. The last step ends at progress 0, which
     * leaves ringRadius at 0 before the change animator starts.
     */
    private val breatheAnimator: AnimatorSet = AnimatorSet().apply {
        playSequentially(
            createAnimator(
                from = 0f,
                to = 1f,
                startsFromZero = true,
                fadeCircles = true
            ),
            createAnimator(from = 1f, to = 0f),
            createAnimator(from = 0f, to = 1f),
            createAnimator(
                from = 1f,
                to = 0f,
                duration = BREATHE_ANIM_LAST_DURATION,
                fadeCircles = true
            )
        )

        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                changeAnimator.start()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    /**
     * Grows the ring from 0 to baseRadius after the last breathe step.
     */
    private val changeAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = CHANGE_ANIM_DURATION
        interpolator = changeInterpolator

        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                state = State.CHANGE
                ringPaint.style = Paint.Style.STROKE
            }

            override fun onAnimationEnd(animation: Animator) {
                state = State.IDLE

            }
            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })

        addUpdateListener { anim ->
            val progress = anim.animatedValue as Float
            ringRadius = (baseRadius * progress).toInt()
        }
    }

    /**
     * stateOption is called on every call with the current state, even when canvas is null or
     * nothing is drawn.
     */
    fun draw(canvas: Canvas?, isDebugEnabled: Boolean, stateOption: (State) -> Unit) {
        if (needsStart) {
            needsStart = false
            slideInAnimator.start()
        }

        if (canvas != null && state != State.HIDE) {
            if (isDebugEnabled) {
                canvas.run {
                    // Debug hot zone reaches the outer edge of the ring stroke plus ringPadding;
                    // the half stroke uses integer division.
                    drawCircle(
                        x.toFloat(),
                        y.toFloat(),
                        (ringRadius + ringStrokeWidth / 2 + ringPadding).toFloat(),
                        debugHotZonePaint
                    )
                    drawText(
                        (index + 1).toString(),
                        x.toFloat() - ringRadius,
                        y.toFloat() - ringRadius,
                        debugTextPaint
                    )
                }
            }

            when (state) {
                State.SLIDE, State.BREATHE -> {
                    canvas.drawCircle(x.toFloat(), y.toFloat(), bigRadius, bigCirclePaint)
                    canvas.drawCircle(x.toFloat(), y.toFloat(), middleRadius, middleCirclePaint)
                    canvas.drawCircle(x.toFloat(), y.toFloat(), smallRadius, smallCirclePaint)
                }

                State.CHANGE, State.IDLE -> {
                    // basePaint is drawn first and colorPaint over it at the same radius, so only
                    // a translucent colour lets the base show through. The arc is painted with the
                    // STROKE style set when the change began, which gives an outline.
                    updateRingColor()
                    canvas.drawCircle(x.toFloat(), y.toFloat(), ringRadius.toFloat(), basePaint)
                    canvas.drawCircle(x.toFloat(), y.toFloat(), ringRadius.toFloat(), colorPaint)
                    canvas.drawArc(
                        createArcBounds(ringRadius.toFloat()),
                        0f,
                        360f,
                        false,
                        ringPaint
                    )
                }
                else -> {}
            }
        }
        stateOption.invoke(state)
    }
}
