/*
 * Fades and narrows a second toolbar inside an AppBarLayout as the content below it scrolls up. On
 * the first qualifying vertical scroll, onStartNestedScroll measures the expanded bar, derives
 * three screen-Y thresholds from it and the dimensions read in the constructor, and hooks a
 * scroll-change listener on the scrolling view. Each scroll event then runs updateLayout, which
 * maps the on-screen Y of the first visible content child to toolbar alpha and side margins.
 */
package com.oplus.lordenor.common.behavior

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.oplus.lordenor.common.CommonDimens
import com.oplus.lordenor.common.CommonIds
import kotlin.math.abs

class SecondToolbarBehavior : CoordinatorLayout.Behavior<AppBarLayout>, AbsListView.OnScrollListener {
    private var translationOffset: Int = 0

    private val resources: Resources

    /**
     * Class-body property initializers run before this constructor body, so the zero defaults
     * declared below do not overwrite the three values set here.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        resources = context.resources
        startMargin = resources.getDimensionPixelOffset(CommonDimens.secondToolbarMargin)
        maxMargin = resources.getDimensionPixelOffset(CommonDimens.secondToolbarFadeDistance)
        maxShift = resources.getDimensionPixelOffset(CommonDimens.secondToolbarShrinkDistance)
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        // Requires the vertical axis flag (2) and an app bar at least as tall as the space the
        // direct target child leaves in the coordinator.
        if (axes and 2 != 0 && coordinatorLayout.height - directTargetChild.height <= child.height) {
            // Thresholds are computed only once; afterwards expandedHeight stays positive and the
            // first target found is kept.
            if (expandedHeight <= 0) {
                expandedHeight = child.measuredHeight
                scrollTarget = target
                val toolbar = child.findViewById<View>(CommonIds.secondToolbar)
                toolbarView = toolbar
                toolbarParams = toolbar?.layoutParams as AppBarLayout.LayoutParams?

                val expandedH = expandedHeight
                // Example: expandedHeight 200, maxMargin 40, shrink offset 20 and maxShift 30 give
                // fadeStartY 160, fadeEndY 180 and collapseLimit 150.
                fadeStartY = expandedH - maxMargin
                fadeEndY = expandedH - resources.getDimensionPixelOffset(CommonDimens.secondToolbarShrinkOffset)
                collapseLimit = fadeEndY - maxShift
            }
            // Set again on every qualifying start, replacing any earlier listener on target.
            target.setOnScrollChangeListener { _, _, _, _, _ ->
                updateLayout()
            }
        }
        // Declining nested scrolling means no nested scroll callbacks arrive, so only the listener
        // above drives the layout.
        return false
    }

    private var scrollChild: View? = null
    private var toolbarView: View? = null
    private var scrollTarget: View? = null
    private var toolbarParams: AppBarLayout.LayoutParams? = null
    private var currentScrollY: Int = 0

    private var lastOffset: Int = 0
    private var expandedHeight: Int = 0
    private var fadeStartY: Int = 0
    private var collapseLimit: Int = 0
    private var fadeEndY: Int = 0
    private var maxShift: Int = 0
    private var fadeRatio: Float = 0.toFloat()
    private var shrinkRatio: Float = 0.toFloat()
    private var startMargin: Int = 0
    private var maxMargin: Int = 0
    private val location = IntArray(2)

    /**
     * 根据滚动目标中首个可见子 View 的屏幕位置更新 toolbar：
     * - currentScrollY > fadeStartY 时透明度为 translationOffset / maxMargin，否则为 1
     * - collapseLimit = fadeEndY - maxShift
     * - currentScrollY < collapseLimit 时偏移为 maxShift，不超过 fadeEndY 时为 fadeEndY - currentScrollY，否则为 0
     * - 左右 margin 按 startMargin * (1 - shrinkRatio) 设置
     */
    private fun updateLayout() {
        val scrollTarget = scrollTarget

        // Falls back to the target itself if it is not a ViewGroup or has no VISIBLE child.
        this.scrollChild = scrollTarget

        if (scrollTarget is ViewGroup) {
            val group = scrollTarget

            if (group.childCount > 0) {
                var i = 0
                val childCount = group.childCount

                while (true) {
                    if (i >= childCount) {
                        break
                    }
                    if (group.getChildAt(i).visibility == View.VISIBLE) {
                        this.scrollChild = group.getChildAt(i)
                        break
                    }
                    i++
                }
            }
        }

        val child = this.scrollChild

        if (child != null) {
            child.getLocationOnScreen(this.location)
        }

        currentScrollY = this.location[1]

        // With the example thresholds, Y 165 gives 200 - 165 = 35 and, being above fadeStartY,
        // alpha 35 / 40 = 0.875.
        if (currentScrollY < fadeStartY) {
            translationOffset = maxMargin
        } else if (currentScrollY > expandedHeight) {
            translationOffset = 0
        } else {
            translationOffset = expandedHeight - currentScrollY
        }

        this.lastOffset = translationOffset

        if (currentScrollY > fadeStartY) {
            fadeRatio = abs(translationOffset).toFloat() / maxMargin.toFloat()
            toolbarView?.alpha = this.fadeRatio
        } else {
            toolbarView?.alpha = 1.0f
        }

        // Reused for the shrink distance: Y 165 falls in 150..180, giving 180 - 165 = 15, so
        // shrinkRatio is 0.5 and a startMargin of 24 becomes 12 per side.
        if (currentScrollY < collapseLimit) {
            translationOffset = maxShift
        } else if (currentScrollY <= fadeEndY) {
            translationOffset = fadeEndY - currentScrollY
        } else {
            translationOffset = 0
        }
        this.lastOffset = translationOffset

        // 计算 shrinkRatio：当 currentScrollY 在 collapseLimit..fadeEndY 之间逐渐变为 1
        shrinkRatio = abs(translationOffset).toFloat() / maxShift.toFloat()


        if (toolbarParams != null) {
            toolbarParams!!.setMargins((startMargin * (1 - shrinkRatio)).toInt(), toolbarParams!!.topMargin, (startMargin * (1 - shrinkRatio)).toInt(), toolbarParams!!.bottomMargin)
        }

        toolbarView?.layoutParams = toolbarParams
    }

    /**
     * Only takes effect when registered as an AbsListView scroll listener; its arguments are
     * ignored because the position is read from the screen.
     */
    override fun onScroll(absListView: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        updateLayout()
    }

    override fun onScrollStateChanged(absListView: AbsListView, scrollState: Int) {
    }
}
