/*
 * Draws a press highlight behind a list row by animating only the alpha of the pressed selector
 * color: touch down fades it in, lifting or cancelling fades it out. initAnimators builds both
 * animators together, and pendingDisappear links them so the fade-out never starts before the
 * fade-in has finished.
 */
package com.oplus.uxdesign.personal.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import android.widget.RelativeLayout
import com.oplus.uxdesign.personal.R

class ListSelectedItemLayout @JvmOverloads constructor(
    context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

	private var disappearAnimator: ValueAnimator? = null

	private var appearAnimator: ValueAnimator? = null

	/**
	 * Set when the finger lifts while the fade-in is still running; the fade-in's end listener
	 * then clears it and starts the fade-out.
	 */
	private var pendingDisappear: Boolean = false

	private val disappearInterpolator: PathInterpolator = PathInterpolator(
			0.17f,
			0.17f,
			0.67f,
			1.0f
	)

	init {
		initAnimators(context)
	}

	public override fun onTouchEvent(event: MotionEvent): Boolean {
		if (isEnabled() && isClickable()) {
			when (event.getAction()) {
				MotionEvent.ACTION_DOWN -> {
					// Cleared before cancelling because cancel() also fires onAnimationEnd on the
					// appear listener, which would otherwise start a stale fade-out.
					pendingDisappear = false
					if (disappearAnimator?.isRunning() == true) {
						disappearAnimator?.cancel()
					}
					if (appearAnimator?.isRunning() == true) {
						appearAnimator?.cancel()
					}
					// Always restarts from alpha 0, even if an earlier highlight is still partly
					// visible.
					appearAnimator?.start()
				}
				MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
					// Let the press highlight finish appearing before fading it out
					if (appearAnimator?.isRunning() == true) {
						pendingDisappear = true
					} else {
						disappearAnimator?.start()
					}
				}
			}
		}
		// Touch handling still goes to the superclass, so clicks keep working.
		return super.onTouchEvent(event)
	}

	private fun initAnimators(context: Context) {
		// Red, green and blue stay fixed. For a pressed color with alpha 40, appear runs 0 to 40
		// linearly over 150 ms and disappear runs 40 to 0 over 367 ms along the path curve.
		val color: Int = context.resources.getColor(R.color.coui_list_selector_color_pressed)
		val redColor: Int = Color.red(color)
		val blueColor: Int = Color.blue(color)
		val greenColor: Int = Color.green(color)
		val alpha: Int = Color.alpha(color)
		appearAnimator = ValueAnimator.ofInt(0, alpha).apply {
			setDuration(150)
			setInterpolator(LinearInterpolator())
			addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
				public override fun onAnimationUpdate(animator: ValueAnimator) {
					this@ListSelectedItemLayout.setBackgroundColor(
							Color.argb(
									animator.getAnimatedValue() as Int,
									redColor,
									greenColor,
									blueColor
							)
					)
					invalidate()
				}
			})
			addListener(object : Animator.AnimatorListener {
				public override fun onAnimationCancel(animator: Animator) {
				}

				public override fun onAnimationEnd(animator: Animator) {
					if (pendingDisappear) {
						pendingDisappear = false
						disappearAnimator?.start()
					}
				}

				public override fun onAnimationRepeat(animator: Animator) {
				}

				public override fun onAnimationStart(animator: Animator) {
				}
			})
		}
		disappearAnimator = ValueAnimator.ofInt(alpha, 0).apply {
			setDuration(367)
			setInterpolator(disappearInterpolator)
			addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
				public override fun onAnimationUpdate(animator: ValueAnimator) {
					this@ListSelectedItemLayout.setBackgroundColor(
							Color.argb(
									animator.getAnimatedValue() as Int,
									redColor,
									greenColor,
									blueColor
							)
					)
					invalidate()
				}
			})
		}
	}

	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		// Rebuilds both animators so the pressed color is read again for the new configuration.
		initAnimators(getContext())
	}

	companion object {
		const val APPEAR_ANIMATION_DURATION: Long = 150L

		const val DISAPPEAR_ANIMATION_DURATION: Long = 367L
	}
}
