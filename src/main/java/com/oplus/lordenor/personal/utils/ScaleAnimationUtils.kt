/*
 * Builds press and release scale effects that share two cubic-bezier curves: a view animation that
 * scales away from normal size, a value animator that only produces scale numbers for the caller
 * to apply, and a view animation back to normal size.
 */
package com.oplus.lordenor.personal.utils

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.PathInterpolator
import android.view.animation.ScaleAnimation

object ScaleAnimationUtils {
    private val STANDARD_INTERPOLATOR = PathInterpolator(0.4f, 0.0f, 0.2f, 1f)
    private val DECELERATE_INTERPOLATOR = PathInterpolator(0.0f, 0.0f, 0.2f, 1f)

    /**
     * The pivot is the view's centre in pixels at call time, for example 100, 50 for a 200 by 100
     * view, and an unmeasured view gives 0, 0. fillAfter keeps the final scale after the 200 ms
     * run ends.
     */
    fun createScaleToAnimation(view: View?, toScale: Float): ScaleAnimation {
        require(view != null) { "The given view is empty. Please provide a valid view." }
        return ScaleAnimation(
            1.0f,
            toScale,
            1.0f,
            toScale,
            view.width / 2.0f,
            view.height / 2.0f
        ).apply {
            duration = 200
            fillAfter = true
            interpolator = STANDARD_INTERPOLATOR
        }
    }

    fun createPressAnimator(duration: Long, toScale: Float): ValueAnimator {
        return ValueAnimator.ofFloat(1.0f, toScale)
            .apply {
                this.duration = duration
                interpolator = STANDARD_INTERPOLATOR
            }
    }

    fun createScaleBackAnimation(view: View?, fromScale: Float, duration: Long): ScaleAnimation {
        require(view != null) { "The given view is empty. Please provide a valid view." }
        return ScaleAnimation(
            fromScale,
            1.0f,
            fromScale,
            1.0f,
            view.width / 2.0f,
            view.height / 2.0f
        ).apply {
            this.duration = duration
            fillAfter = true
            interpolator = DECELERATE_INTERPOLATOR
        }
    }
}
