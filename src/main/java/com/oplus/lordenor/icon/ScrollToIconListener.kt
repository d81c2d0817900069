/*
 * Scrolls the interaction view's UxScrollView to the row named by the launching intent's action,
 * then detaches itself from global layout callbacks.
 */
package com.oplus.lordenor.icon

import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.LinearLayout

import app.resources.ViewIds

import com.oplus.ixbevio.ui.ui.UxScrollView

class ScrollToIconListener(
    private val scrollView: UxScrollView,
    private val activity: IxbeVioStyleActivity,
    private val iconInteractView: View
) : OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Posting defers measurement until the current layout pass has finished.
        scrollView.post {
            scrollToSelectedIcon(activity, iconInteractView, scrollView, this)
        }
    }


    private fun scrollToSelectedIcon(
        activity: IxbeVioStyleActivity,
        iconInteractView: View,
        scrollView: UxScrollView,
        listener: OnGlobalLayoutListener
    ) {
        val location = IntArray(2)
        // Each of three actions selects a row id; any other action, or none, yields
        // DEFAULT_TARGET_VIEW_ID.
        val targetViewId: Int = when (activity.intent.action) {
            "com.oplus.lordenor.icon.ACTION_UX_SHOW_NAME_SIZE" -> ViewIds.viewId4
            "com.oplus.lordenor.icon.ACTION_UX_ICON_SIZE" -> ViewIds.viewId45
            "com.oplus.lordenor.icon.ACTION_UX_IS_SHOW_NAME" -> ViewIds.viewId54
            else -> IxbeVioStyleActivity.DEFAULT_TARGET_VIEW_ID
        }
        // For a known action the listener stays attached until a positive offset is found;
        // otherwise it is removed at once.
        if (targetViewId != IxbeVioStyleActivity.DEFAULT_TARGET_VIEW_ID) {
            iconInteractView.findViewById<LinearLayout>(targetViewId).getLocationOnScreen(location)
            val scrollViewLoc = IntArray(2)
            scrollView.getLocationOnScreen(scrollViewLoc)
            if (activity.isValidRect(location) && activity.isValidRect(scrollViewLoc)) {
                // The offset is the target's screen y minus the scroll view's; for example, 900 −
                // 300 scrolls to 600.
                val scrollY = location[1] - scrollViewLoc[1]
                if (scrollY > 0) {
                    scrollView.scrollTo(0, scrollY)
                    scrollView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
                }
            }
        } else scrollView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }
}
