/*
 * Provides a preview image whose size is fixed by dimension resources and whose foreground
 * drawable is tinted with a chosen color. Before every measure it rewrites the display density on
 * its resources, so the size lookups resolve against that density instead of the device's current
 * one. fullSize chooses between two pairs of dimensions. The first setFgTintColor call applies the
 * tint at once. Each later call animates from the color last shown to the new one, cancelling any
 * animation still running.
 */
package com.oplus.lordenor.vallerel.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.animation.PathInterpolator
import androidx.appcompat.widget.AppCompatImageView
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.vallerel.DimenIds

class ValleRelPreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
                            : AppCompatImageView(context, attrs, defStyleAttr) {

    private var targetColor = 0
    private var animColor = 0
    private var firstTint = true
    private var colorAnimator: ValueAnimator? = null
    /**
     * Uses a symmetric cubic-bezier ease-in-out for the tint transition.
     */
    private val interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
    private var fullSize = true

    /**
     * Keeps the latest animated value in animColor so that an interrupted animation can restart
     * from the color that is actually on screen.
     */
    private fun colorAnimUpdate(animator: ValueAnimator) {
        animColor = animator.animatedValue as Int
        if (foreground != null) {
            foreground.setTint(animColor)
        }
    }

    private fun getColorAnimator(): ValueAnimator {
        // Runs from the currently shown color to the target over 417 ms.
        return ValueAnimator.ofArgb(animColor, targetColor).apply {
            interpolator = this@ValleRelPreviewView.interpolator
            duration = 417
            addUpdateListener(this@ValleRelPreviewView::colorAnimUpdate)
        }
    }

    /**
     * Overrides the display density used to lay out the preview.
     */
    private fun updateDensity() {
        UxLog.detailedDebug("Color", "ValleRelPreviewView", "density = ${resources.displayMetrics.densityDpi} before fix")
        val dm = DisplayMetrics()
        display.getRealMetrics(dm)
        val densityDpi: Int
        val density: Float
        // Because && binds tighter than ||, this reads as "not folded open and not a tablet, or a
        // fold device". Those cases scale density so the shorter screen side is 360 dp; e.g. 1080
        // px gives density 3.0 and densityDpi 480. Other cases use the stable device density.
        if (!DisplayUtils.isFoldingModeOpen(context) && !DisplayUtils.isTablet() || DisplayUtils.isFoldDevice()) {
            val swWidth: Int = dm.widthPixels.coerceAtMost(dm.heightPixels)
            density = swWidth / 360f // make sure the reference value of dp on each device is about 360.
            densityDpi = (DisplayMetrics.DENSITY_DEFAULT * density).toInt()
        } else {
            densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE
            density = densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat()
        }
        // Writes into the metrics object of these resources, so the getDimensionPixelSize calls in
        // onMeasure resolve with the new density.
        resources.displayMetrics.run {
            this.density = density
            this.densityDpi = densityDpi
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Runs on every measure pass so that the density is set before the dimensions are read.
        updateDensity()

        val width = resources.getDimensionPixelSize(if (fullSize) DimenIds.dimenRes02 else DimenIds.dimenRes03)
        val height = resources.getDimensionPixelSize(if (fullSize) DimenIds.dimenRes38 else DimenIds.dimenRes01)
        UxLog.detailedDebug("Color", "ValleRelPreviewView", "setMeasuredDimension w = $width, h = $height")
        // The parent's measure specs are ignored, and the view always takes the dimension-resource
        // size.
        setMeasuredDimension(width, height)
    }

    fun setFgTintColor(color: Int) {
        if (firstTint) {
            // the first tint is applied at once, later ones are animated
            targetColor = color
            animColor = targetColor
            if (foreground != null) {
                foreground.setTint(targetColor)
            }
            firstTint = false
        } else {
            targetColor = color
            // The running animation is cancelled, and the new one starts from animColor, the last
            // value that was applied.
            colorAnimator?.cancel()
            colorAnimator = getColorAnimator()
            colorAnimator?.start()
        }
    }

    fun setFullSize(fullSize: Boolean) {
        // Only stores the flag, which takes effect at the next measure pass.
        this.fullSize = fullSize
    }
}
