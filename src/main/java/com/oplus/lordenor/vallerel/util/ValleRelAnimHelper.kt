/*
 * Runs a cross-fade between a selected and a normal background, tracked per caller-supplied tag,
 * and a one-shot show animation that hides its view when done. animatorSets keeps the latest
 * selection set for each tag so a new call can cancel the running one. clearAnimations drops these
 * references without cancelling them.
 */
package com.oplus.lordenor.vallerel.util

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.PathInterpolator

import com.oplus.lordenor.vallerel.DrawableIds

import java.util.HashMap

object ValleRelAnimHelper {

    private val itemChosenBgInterpolator by lazy {
        PathInterpolator(0.33f, 0f, 0.67f, 1f)
    }
    private val animatorSets = HashMap<String, AnimatorSet>()

    fun playSelectionAnimation(
        selectBg: View,
        normalBg: View,
        selected: Boolean,
        uniqueTag: String
    ) {
        // 取消上一次动画
        animatorSets[uniqueTag]?.cancel()

        // Starting from the current alphas lets an interrupted fade continue where it stopped
        // instead of jumping. Selecting fades the selected background in over 267 ms while the
        // normal one fades out in 150 ms; deselecting swaps the durations.
        val selectTo = if (selected) 1f else 0f
        val selectFrom = selectBg.alpha
        val normalFrom = normalBg.alpha

        val selectAnim = ObjectAnimator.ofFloat(selectBg, "alpha", selectFrom, selectTo).apply {
            interpolator = itemChosenBgInterpolator
            duration = if (selected) 267 else 150
        }

        val normalAnim =
            ObjectAnimator.ofFloat(normalBg, "alpha", normalFrom, 1f - selectTo).apply {
                interpolator = itemChosenBgInterpolator
                duration = if (selected) 150 else 267
            }

        val animSet = AnimatorSet().apply {
            playTogether(selectAnim, normalAnim)
            interpolator = itemChosenBgInterpolator
        }
        animSet.start()

        // 保存新动画到Map，tag是唯一标识
        animatorSets[uniqueTag] = animSet
    }

    /**
     * The view is made visible before the animator starts. It is set to GONE in onAnimationEnd,
     * which Android also calls after a cancel.
     */
    fun playShowAnimation(target: View) {
        target.visibility = View.VISIBLE
        val showAnim =
            AnimatorInflater.loadAnimator(target.context, DrawableIds.loading_show).apply {
                setTarget(target)
                start()
            }
        showAnim.addListener(VisibilityGoneListener(target))
    }

    fun clearAnimations() {
        animatorSets.clear()
    }

    private class VisibilityGoneListener(private val view: View) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            // do nothing
        }

        override fun onAnimationEnd(animation: Animator) {
            view.visibility = View.GONE
        }

        override fun onAnimationCancel(animation: Animator) {
            // do nothing
        }

        override fun onAnimationRepeat(animation: Animator) {
            // do nothing
        }
    }
}
