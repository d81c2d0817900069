/*
 * Gives a RelativeLayout a pressed highlight by animating its background color between a resting
 * color and a selected color. A press starts the short appear fade, and a release or cancel starts
 * the longer disappear fade. A release that arrives during the appear fade is only recorded in
 * pendingDisappear. The appear animator's end listener then starts the disappear, so even a quick
 * tap shows the full highlight before it fades.
 */
package com.oplus.lordenor.externalscreen.view

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import android.widget.RelativeLayout
import app.resource.ids.AttrIds
import themeutil.AttrUtils
import colorres.ColorResources
import com.oplus.lordenor.common.DeviceCompat
import interpolator.SmoothInterpolator

/**
 * A RelativeLayout that animates its background color while it is pressed.
 */
class SelectedRelativeLayout : RelativeLayout {

    companion object {
        /**
         * Animator durations in milliseconds: 150 to fade the highlight in and 367 to fade it out.
         */
        private const val BACKGROUND_APPEAR_DURING = 150
        private const val BACKGROUND_DISAPPEAR_DURING = 367
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAnimators(context)
        initAnimators(context)
    }

    private lateinit var backgroundAppearAnimator: ValueAnimator
    private lateinit var backgroundDisappearAnimator: ValueAnimator

    private var disappearInterpolator: Interpolator = PathInterpolator(0.17f, 0.17f, 0.67f, 1.0f)
    private var appearInterpolator: Interpolator = SmoothInterpolator()

    // Set when a release arrives while the appear animation is still running
    private var pendingDisappear = false

    private fun initAnimators(context: Context) {
        // The resting color comes from a parsed literal in dark mode and from the background color
        // resource otherwise; the disappear animation returns to this same value.
        val startColor =
            if (DeviceCompat.isDarkMode(context))Color.parseColor("#00000000") else
                context.getColor(ColorResources.backgroundColor)
        val endColor = AttrUtils.getAttrColor(context, AttrIds.selectedBackgroundColor)
        val colors = intArrayOf(startColor, endColor)
        setBackgroundColor(startColor)
        // Animates the backgroundColor property through setBackgroundColor. ArgbEvaluator blends
        // each channel separately, because interpolating the packed int directly would pass
        // through unrelated colors.
        backgroundAppearAnimator = ObjectAnimator.ofInt(this, "backgroundColor", *colors).apply {
            duration = BACKGROUND_APPEAR_DURING.toLong()
            interpolator = appearInterpolator
            setEvaluator(ArgbEvaluator())
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                // This runs both on a normal finish and after cancel(), and it consumes a release
                // that was deferred while the highlight was still fading in.
                override fun onAnimationEnd(animation: Animator) {
                    if (pendingDisappear) {
                        pendingDisappear = false
                        backgroundDisappearAnimator.start()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }
        backgroundDisappearAnimator = ObjectAnimator.ofInt(this, "backgroundColor", endColor, startColor).apply {
            duration = BACKGROUND_DISAPPEAR_DURING.toLong()
            interpolator = disappearInterpolator
            setEvaluator(ArgbEvaluator())
        }
    }

    fun startAppearAnimation() {
        if (backgroundDisappearAnimator.isRunning) {
            backgroundDisappearAnimator.cancel()
        }
        // The flag is cleared before the appear animator is cancelled because that cancel fires
        // onAnimationEnd, which would otherwise start a stale disappear right after the new press.
        pendingDisappear = false
        if (backgroundAppearAnimator.isRunning) {
            backgroundAppearAnimator.cancel()
        }
        backgroundAppearAnimator.start()
    }

    fun startDisappearAnimation() {
        // The disappear is deferred while the highlight fades in. For example, a tap released 60
        // ms after the press lets the remaining 90 ms of the appear run, and then the 367 ms
        // fade-out starts.
        if (backgroundAppearAnimator.isRunning) {
            pendingDisappear = true
        } else {
            // A second release during the fade-out does not restart it from the selected color.
            if (!backgroundDisappearAnimator.isRunning) {
                backgroundDisappearAnimator.start()
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only enabled, clickable views animate, and other actions such as moves are ignored. The
        // result always comes from super, so click handling is unchanged.
        if (isEnabled && isClickable) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    startAppearAnimation()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    startDisappearAnimation()
                }
            }
        }
        return super.onTouchEvent(event)
    }
}
