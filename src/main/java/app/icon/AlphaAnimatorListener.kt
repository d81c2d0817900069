/*
 * Pins a view's alpha to its start value when an animation starts and to its end value when it
 * ends, so the view always settles exactly on the target alpha.
 */
package app.icon

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class AlphaAnimatorListener(private val view: View, private val startAlpha: Float, private val endAlpha: Float): AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
        super.onAnimationEnd(animation, isReverse)
        view.alpha = endAlpha
    }

    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        view.alpha = startAlpha
    }
}
