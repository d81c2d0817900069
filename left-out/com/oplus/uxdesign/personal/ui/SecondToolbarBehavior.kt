/*
 * CoordinatorLayout behavior for an AppBarLayout that never joins nested scrolling. It only uses
 * the first qualifying vertical nested scroll to capture sizes and the divider_line view, and it
 * attaches a scroll listener to the scrolling view. Each scroll event then calls updateViews,
 * which turns the content's on-screen top into the divider's alpha and side margins.
 */
package com.oplus.uxdesign.personal.ui

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.oplus.uxdesign.personal.R
import kotlin.math.abs

class SecondToolbarBehavior(context: Context, attrs: AttributeSet?) : CoordinatorLayout.Behavior<AppBarLayout>(
		context,
		attrs
), AbsListView.OnScrollListener {

	private val resources: Resources

	private var dividerLine: View? = null

	private var scrollTarget: View? = null

	private var scrollChild: View? = null

	private var dividerLayoutParams: AppBarLayout.LayoutParams? = null

	private var currentScrollY: Int = 0

	private var topOffset: Int = 0

	private var bottomOffset: Int = 0

	private var appBarHeight: Int = 0

	private var alphaChangeStart: Int = 0

	private var lineAlpha: Float = 0.0f

	private var dividerWidthRatio: Float = 0.0f

	private var dividerWidthStart: Int = 0

	private var dividerWidthEnd: Int = 0

	private val location: IntArray = IntArray(2)

	private var commonMargin: Int = 0

	private var lineAlphaRangeOffset: Int = 0

	private var dividerWidthChangeOffset: Int = 0

	public override fun onScroll(
			absListView: AbsListView,
			firstVisibleItem: Int,
			visibleItemCount: Int,
			totalItemCount: Int
	) {
		updateViews()
	}

	public override fun onScrollStateChanged(absListView: AbsListView, scrollState: Int) {
	}

	public override fun onStartNestedScroll(
			coordinatorLayout: CoordinatorLayout,
			child: AppBarLayout,
			directTargetChild: View,
			target: View,
			axes: Int,
			type: Int
	): Boolean {
		// Bit 2 is the vertical scroll axis, so scrolls that are only horizontal are ignored.
		if (axes and 2 != 0) {
			// Reacts only when the space the direct child leaves in the coordinator is no larger
			// than the app bar.
			if (coordinatorLayout.getHeight() - directTargetChild.getHeight() <= child.getHeight()) {
				// Sizes, views and thresholds are captured only once, so later scrolls keep using
				// the first scrollTarget.
				if (appBarHeight <= 0) {
					appBarHeight = child.getMeasuredHeight()
					scrollTarget = target
					dividerLine = child.findViewById<View>(R.id.divider_line)
					dividerLayoutParams = dividerLine?.getLayoutParams() as AppBarLayout.LayoutParams?
					alphaChangeStart = appBarHeight - lineAlphaRangeOffset
					dividerWidthEnd = appBarHeight - resources
							.getDimensionPixelOffset(R.dimen.divider_width_start_count_offset)
					dividerWidthStart = dividerWidthEnd - dividerWidthChangeOffset
				}
				// From API 23 the target's scroll-change listener is replaced at each nested
				// scroll start; older versions use the list's scroll listener or a callback
				// registered through COUIRecyclerView's a.
				if (Build.VERSION.SDK_INT >= 23) {
					target.setOnScrollChangeListener(object : View.OnScrollChangeListener {
						public override fun onScrollChange(
								view: View,
								scrollX: Int,
								scrollY: Int,
								oldScrollX: Int,
								oldScrollY: Int
						) {
							this@SecondToolbarBehavior.updateViews()
						}
					})
				} else if (target is AbsListView) {
					target.setOnScrollListener(this)
				} else if (target is COUIRecyclerView) {
					target.a(object : RecyclerView.OnScrollListener() {
						public override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
							this@SecondToolbarBehavior.updateViews()
						}
					})
				}
			}
		}
		// The behavior only observes the scroll and never consumes or follows it.
		return false
	}

	// Fades in the divider line and widens it as the content scrolls under the toolbar
	private fun updateViews() {
		// Measures the first visible child of the target, or the target itself when it has no
		// visible child or is not a ViewGroup.
		scrollChild = scrollTarget
		if (scrollTarget is ViewGroup) {
			if ((scrollTarget as? ViewGroup)?.childCount ?: 0 > 0) {
				val childCount: Int = (scrollTarget as? ViewGroup)?.childCount ?: 0
				var i: Int = 0
				while (i < childCount) {
					val childAt: View? = (scrollTarget as? ViewGroup)?.getChildAt(i)
					if (childAt?.getVisibility() == 0) {
						scrollChild = (scrollTarget as? ViewGroup)?.getChildAt(i)
						break
					}
					i += 1
				}
			}
		}
		scrollChild?.getLocationOnScreen(location)
		currentScrollY = location.get(1)
		// With appBarHeight 200 and lineAlphaRangeOffset 40, alphaChangeStart is 160: a top at 170
		// gives offset 30 and alpha 0.75, at or below 160 the alpha is 1, and above 200 it is 0.
		if (currentScrollY < alphaChangeStart) {
			topOffset = lineAlphaRangeOffset
			bottomOffset = topOffset
		} else if (currentScrollY > appBarHeight) {
			topOffset = 0
			bottomOffset = topOffset
		} else {
			topOffset = appBarHeight - currentScrollY
			bottomOffset = topOffset
		}
		if (currentScrollY > alphaChangeStart) {
			lineAlpha = abs(topOffset).toFloat() / lineAlphaRangeOffset
			dividerLine?.setAlpha(lineAlpha)
		} else {
			dividerLine?.setAlpha(1.0f)
		}
		// With dividerWidthEnd 180 and dividerWidthChangeOffset 30 (so start is 150), a top at 170
		// gives offset 10, a ratio of about 0.33 and side margins of two thirds of commonMargin;
		// at 150 or below the margins are 0.
		if (currentScrollY < dividerWidthStart) {
			topOffset = dividerWidthChangeOffset
			bottomOffset = topOffset
		} else if (currentScrollY > dividerWidthEnd) {
			topOffset = 0
			bottomOffset = topOffset
		} else {
			topOffset = dividerWidthEnd - currentScrollY
			bottomOffset = topOffset
		}
		dividerWidthRatio =
				abs(topOffset).toFloat() / dividerWidthChangeOffset
		if (dividerLayoutParams != null) {
			dividerLayoutParams?.setMargins(
					(commonMargin.toFloat() * (1.0f - dividerWidthRatio)).toInt(),
					dividerLayoutParams?.topMargin ?: 0 as Int,
					(commonMargin.toFloat() * (1.0f - dividerWidthRatio)).toInt(),
					dividerLayoutParams?.bottomMargin ?: 0 as Int
			)
		}
		// Setting the params again makes the new side margins take effect.
		dividerLine?.setLayoutParams(dividerLayoutParams)
	}

	init {
		resources = context.getResources();
		commonMargin = resources.getDimensionPixelOffset(R.dimen.common_margin)
		lineAlphaRangeOffset = resources.getDimensionPixelOffset(R.dimen.line_alpha_range_change_offset)
		dividerWidthChangeOffset = resources.getDimensionPixelOffset(R.dimen.divider_width_change_offset)
	}
}
