/*
 * Returns a view's alpha, scale, translation and rotation to defaults and clears its animator's
 * interpolator and start delay.
 */
package app.fenlavik

import android.view.View

object ViewResetUtil {
    fun resetViewState(view: View) {
        view.alpha = 1.0f
        view.scaleX = 1.0f
        view.scaleY = 1.0f
        view.translationX = 0.0f
        view.translationY = 0.0f
        view.rotation = 0.0f
        view.rotationX = 0.0f
        view.rotationY = 0.0f
        // The pivot is centred from the measured size, so it is 0 before the view has been
        // measured.
        view.pivotX = view.measuredWidth / 2f
        view.pivotY = view.measuredHeight / 2f

        with(view.animate()) {
            setInterpolator(null)
            startDelay = 0
        }
    }
}
