/*
 * Creates float ValueAnimators that set a view's alpha or uniform scale on every frame; callers
 * start them. Only the alpha animator also gets AlphaAnimatorListener, which pins the view to the
 * start and end alpha at the bounds.
 */
package app.icon

import android.animation.ValueAnimator
import android.util.Log
import android.view.View

object IconStyleAnimator {
    const val TAG = "IconStyleChangeAnim"
    fun createAlphaAnimator(view: View, startAlpha: Float, endAlpha: Float): ValueAnimator {
        val animator = ValueAnimator.ofFloat(startAlpha, endAlpha)
        animator.addUpdateListener {
            updateAlpha(view, it)
        }
        animator.addListener(AlphaAnimatorListener(view, startAlpha, endAlpha))
        Log.d(TAG, "alphaChangeAnimator")
        return animator
    }

    fun createScaleAnimator(view: View, startScale: Float, endScale: Float): ValueAnimator {
        val animator = ValueAnimator.ofFloat(startScale, endScale)
        animator.addUpdateListener {
            updateScale(view, it)
        }
        Log.d(TAG, "scaleAnimator")
        return animator
    }

    private fun updateAlpha(
        view: View,
        animator: ValueAnimator
    ) {
        view.alpha = animator.animatedValue as Float
    }

    private fun updateScale(
        view: View,
        animator: ValueAnimator
    ) {
        // The pivot is reset to the center on every frame so scaling stays centered if the size
        // changes; integer halving drops the odd pixel, so a width of 101 gives a pivot of 50.
        view.pivotX = (view.width / 2).toFloat()
        view.pivotY = (view.height / 2).toFloat()
        view.scaleX = animator.animatedValue as Float
        view.scaleY = animator.animatedValue as Float
    }
}
