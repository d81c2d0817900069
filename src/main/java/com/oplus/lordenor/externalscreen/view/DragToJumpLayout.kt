/*
 * Lets a horizontal RecyclerView be dragged past its ends by shifting the whole layout with
 * scrollTo, with damping that grows with distance, toward a header child on one side; releasing
 * past a threshold calls the refresh listener and then springs back to 0. As the nested-scrolling
 * parent of its RecyclerView, it takes horizontal deltas in onNestedPreScroll and onNestedScroll,
 * turns them into offset changes through consumeScrollDelta and consumeOverScroll, and keeps the
 * result in mScrollOffset. Flings are caught in onNestedPreFling and advanced frame by frame in
 * computeScroll according to scrollMode. A new touch stops any running animation, while touch-up
 * or the end of a nested scroll starts the spring back.
 */
package com.oplus.lordenor.externalscreen.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.OverScroller
import android.widget.Scroller
import androidx.recyclerview.widget.RecyclerView
import com.oplus.lordenor.R
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.common.RtlUtil
import app.fenlavik.isRtl as isViewRtl
import app.fenlavik.setStartMargin
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Expects exactly two children, the RecyclerView at index 0 and the header at index 1. A positive
 * product of mScrollOffset and mRTLOffsetRatio means the header side.
 */
class DragToJumpLayout @JvmOverloads constructor(
     context: Context,
     attrs: AttributeSet? = null,
     defStyleAttr: Int = 0,
     defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val isRtl: Boolean = RtlUtil.isRtl(context)
    /**
     * This is -1 when the view's layout direction is RTL and 1 otherwise, so offset *
     * mRTLOffsetRatio > 0 means the header side in either direction; zero or negative products
     * count as the other side.
     */
    private val mRTLOffsetRatio: Int get() = if (this.isViewRtl) -1 else 1
    /**
     * Subtracted from the measured header width to get the drag threshold; see
     * isPastHeaderThreshold.
     */
    private val headerInset: Int = resources.getDimensionPixelSize(R.dimen.drag_to_jump_header_inset)
    private val maxFlingVelocity: Int = ViewConfiguration.get(context).getScaledMaximumFlingVelocity()
    private var refreshListener: (() -> Unit)? = null
    /**
     * Drives flings and the spring back from the non-header side.
     */
    private val springScroller = OverScroller(context).apply { setFriction(3.2f) }
    /**
     * Drives the timed spring back from the header side; see startSpringBack.
     */
    private val flingScroller = Scroller(context, PathInterpolator(0.4f, 0f, 0.2f, 1f))
    private var headerView: View? = null
    private var contentView: RecyclerView? = null
    private var headerWidth = 0
    private var lastTouchX = 0
    private var scrollMode = SCROLLER_MODE_IDLE
    /**
     * springScroller.currX from the previous content-fling frame, so scrollByDelta can turn it
     * into a per-frame delta.
     */
    private var lastScrollerOffset = 0
    /**
     * Divides the over-scroll ratio, so at offset 0 one pixel of drag moves the layout about a
     * third of a pixel.
     */
    private var overScrollFactor = 3f
    /**
     * Set once the refresh listener has run; it blocks the crossing haptic until the offset leaves
     * the header side.
     */
    private var refreshTriggered = false
    /**
     * Set during a content fling so that reaching the header side by momentum fires neither haptic
     * nor refresh; cleared when computeScroll finds the offset at 0 or on the non-header side,
     * after a header spring back, on touch-up without over-scroll, and in resetScrollState.
     */
    private var refreshLocked = false
    /**
     * Only its sign is read, to tell which side the fling moves toward.
     */
    private var flingDirection = 0
    private var flingStartOffset = 0
    /**
     * The part of springScroller.currX already handed to the list in updateFling; computeScroll
     * resets it in IDLE or SCROLL mode and when an animation ends.
     */
    private var flingLastOffset = 0
    /**
     * Input this layout has already consumed during the gesture while the list is idle; see
     * onNestedPreScroll.
     */
    private var consumedDistance = 0

    /**
     * shouldTriggerRefresh compares against the old value still in the field, so it must run
     * before the assignment. The haptic fires only on the step that crosses the threshold.
     * Returning to 0 or to the non-header side re-arms it.
     */
    private var mScrollOffset: Int = 0
        set(value) {
            if (shouldTriggerRefresh(value)) {
                performEdgeHaptic()
            }
            if (value * mRTLOffsetRatio <= 0) {
                refreshTriggered = false
            }
            field = value
        }

    override fun getNestedScrollAxes(): Int = View.SCROLL_AXIS_HORIZONTAL

    /**
     * Accepts only horizontal nested scrolls from the content RecyclerView, and starts each one
     * with a fresh consumedDistance.
     */
    override fun onStartNestedScroll(child: View, target: View, axes: Int): Boolean {
        var result = false
        if (target == contentView) {
            result = (axes and View.SCROLL_AXIS_HORIZONTAL) != 0
        }
        if (result) {
            consumedDistance = 0
        }
        return result
    }

    /**
     * Distance the list could not use is turned into over-scroll; offsets[0] is the change to
     * mScrollOffset and offsets[1] the input spent.
     */
    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {
        if (target == contentView && dxUnconsumed != 0) {

            val offsets = consumeScrollDelta(dxUnconsumed)
            mScrollOffset += offsets[0]
            UxLog.info(MODULE, TAG, "Nested scroll, dxConsumed $dxConsumed, dxUnconsumed $dxUnconsumed, scrollTo $mScrollOffset")
            if (offsets[0] != 0) {
                scrollMode = SCROLLER_MODE_SCROLL
                scrollTo(mScrollOffset, 0)
            }
        }
    }

    /**
     * Runs before the list scrolls, so an already over-scrolled layout takes the drag back toward
     * 0 first. While the list is idle and consumedDistance is 0 or has dx's sign, dx is treated as
     * a total that already includes consumedDistance: only dx - consumedDistance is applied, and
     * consumed[0] reports the running total. With consumedDistance 20 and dx 50, 30 new pixels are
     * applied; if all 30 are taken, consumedDistance becomes 50 and consumed[0] gets 50. Otherwise
     * the total is dropped and dx is used as given.
     */
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        if (target == contentView && dx != 0) {
            val scrollDistance = if (contentView?.scrollState == RecyclerView.SCROLL_STATE_IDLE && consumedDistance * dx >= 0) {
                dx - consumedDistance.also {
                    UxLog.info(MODULE, TAG, "Content state IDLE, distance consumed already: $it")
                }
            } else {
                consumedDistance = 0
                dx
            }
            val offsets = consumeScrollDelta(scrollDistance)
            mScrollOffset += offsets[0]

            if (contentView?.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                consumedDistance += offsets[1]
                consumed[0] += consumedDistance
            } else {
                consumed[0] = offsets[1]
            }
            if (offsets[0] != 0) {
                scrollMode = SCROLLER_MODE_SCROLL
                scrollTo(mScrollOffset, 0)
            }
            UxLog.info(MODULE, TAG, "Nested pre-scroll d $dx consumed ${consumed[0]} scrollTo $mScrollOffset")
        }
    }

    /**
     * Velocity is clamped to ±maxFlingVelocity, and a zero velocity is left to the list. Returning
     * true keeps the list from starting its own fling. An over-scrolled layout springs back, a
     * list that can still move is flung by this layout through startContentFling, and otherwise
     * the layout flings its own offset.
     */
    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        if (target != contentView) {
            return false
        }
        val v = velocityX.toInt().let { max(-maxFlingVelocity, min(it, maxFlingVelocity)) }
        UxLog.info(MODULE, TAG, "Nested pre-fling, v $v, scroll $mScrollOffset")
        if (v == 0) {
            return false
        } else if (isOverScrollSide(-1) || isOverScrollSide(1)) {
            trySpringBack()
        } else if (contentView?.canScrollHorizontally(v) == true) {
            startContentFling(v)
        } else {
            startFling(v)
        }
        return true
    }

    override fun onNestedFling(target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return false
    }

    /**
     * A drag ends here as IDLE, while fling and spring-back modes keep running. Any over-scroll
     * left in IDLE springs back, which may call the refresh listener.
     */
    override fun onStopNestedScroll(child: View) {
        UxLog.info(MODULE, TAG, "Stop nested scroll, scrollerMode $scrollMode, isOverScroll ${isOverScrollSide(1) || isOverScrollSide(-1)}")
        if (scrollMode == SCROLLER_MODE_SCROLL) {
            scrollMode = SCROLLER_MODE_IDLE
        }
        if (scrollMode == SCROLLER_MODE_IDLE) {
            if (isOverScrollSide(1) || isOverScrollSide(-1)) {
                trySpringBack()
            }
        }
    }

    /**
     * Returns [change to mScrollOffset, input pixels used]. Over-scroll opposite to delta is
     * undone first; leftover input becomes new damped over-scroll only when the list cannot scroll
     * that way, measured from the reduced offset. With height 600, mScrollOffset -30 and delta
     * 100, ratio 0.95/3 means 94 pixels return the offset by 30; then the remaining 6 pixels at
     * offset 0 add (6 × 1/3).toInt() = 2, giving [32, 100].
     */
    private fun consumeScrollDelta(delta: Int): IntArray {
        val returnArray = intArrayOf(0, 0)
        if (delta == 0) {
            return returnArray
        }
        if (delta > 0) {
            if ( isOverScrollSide(-delta)) {
                consumeOverScroll(delta, returnArray, -1)
            }

            val remaining = delta - returnArray[1]
            if (contentView?.canScrollHorizontally(delta) == false) {
                consumeOverScroll(remaining, returnArray, 1, mScrollOffset + returnArray[0])
            }
        } else {
            if (isOverScrollSide(-delta)) {
                consumeOverScroll(delta, returnArray, 1)
            }

            val remaining = delta - returnArray[1]
            if (contentView?.canScrollHorizontally(delta) == false) {
                // On this side, only a negative remainder grows the negative-side over-scroll.
                if (remaining < 0)
                    consumeOverScroll(remaining, returnArray, -1, mScrollOffset + returnArray[0])
            }
        }
        return returnArray
    }

    /**
     * When distance points the same way as direction, the over-scroll grows by distance × ratio
     * and all of distance counts as used. Otherwise the offset moves back toward 0: if
     * scrollOffset / ratio input pixels fit within distance, the whole offset is removed and only
     * those pixels count; if not, distance × ratio is applied, capped at the offset's size, and
     * all of distance counts. The ratio is taken once at scrollOffset for the whole step.
     */
    private fun consumeOverScroll(distance: Int, consumed: IntArray, direction: Int, scrollOffset: Int = this.mScrollOffset) {
        val ratio = getOverScrollRatio(scrollOffset)
        if (distance * direction > 0) {
            consumed[0] += (distance * ratio).toInt()
            consumed[1] += distance
            UxLog.info(MODULE, TAG, "Consume infinite over scroll, distance $distance, scrollOffset $scrollOffset actual ${consumed[0]}, consumed ${consumed[1]}, direction $direction")
        } else {
            val actualDistance = scrollOffset.clampOverScroll()
            val consumedDistance = (actualDistance / ratio).toInt()
            if (abs(consumedDistance) <= abs(distance)) {
                consumed[0] -= actualDistance
                consumed[1] -= consumedDistance
                UxLog.info(MODULE, TAG, "Consume over scroll all, distance $distance, consumedDistance ${-consumedDistance}, actualDistance ${-actualDistance}, scrollOffset $scrollOffset actual ${consumed[0]}, consumed ${consumed[1]}, direction $direction")
            } else {
                val newActualDistance = (distance * ratio).toInt()
                val finalDistance = if (abs(newActualDistance) <= abs(actualDistance)) {
                    newActualDistance
                } else {
                    actualDistance
                }
                consumed[0] += finalDistance
                consumed[1] += distance
                UxLog.info(MODULE, TAG, "Consume over scroll, distance $distance, actualDistance $finalDistance, scrollOffset $scrollOffset actual ${consumed[0]}, consumed ${consumed[1]}, direction $direction")
            }
        }
    }

    private fun Int.clampOverScroll(): Int {
        return if (this < 0) {
            coerceAtMost(0)
        } else {
            coerceAtLeast(0)
        }
    }

    /**
     * Computes (1 - |offset| / height) / overScrollFactor, kept within [0.001, 1]. With height
     * 600, offset 0 gives about 0.333, offset 300 about 0.167, and 600 or more gives 0.001.
     */
    private fun getOverScrollRatio(scrollOffset: Int): Float {
        val ratioFactor = 1 - abs(scrollOffset / height.toFloat())
        return max((if (ratioFactor == 0f) 0.001f else ratioFactor) / overScrollFactor, 0.001f).coerceAtMost(1f).also {
            UxLog.info(MODULE, TAG, "Get over scroll ratio $it")
        }
    }

    /**
     * Flings the layout's own offset from its current value without bounds; updateFling applies
     * each frame.
     */
    private fun startFling(velocity: Int) {
        UxLog.info(MODULE, TAG, "Fling, velocity $velocity scrollOffset $mScrollOffset")
        flingScroller.forceFinished(true)
        scrollMode = SCROLLER_MODE_FLING
        flingDirection = velocity
        flingStartOffset = mScrollOffset
        springScroller.fling(flingStartOffset, 0, velocity, 0, Int.MIN_VALUE, Int.MAX_VALUE, 0, 0)
        postInvalidateOnAnimation()
    }

    /**
     * Flings from 0 so each frame's change in currX becomes a scroll delta for the list in
     * scrollByDelta; refreshLocked keeps an over-scroll reached this way from refreshing.
     */
    private fun startContentFling(velocity: Int) {
        UxLog.info(MODULE, TAG, "Fling with content, velocity $velocity scrollOffset $mScrollOffset")
        flingScroller.forceFinished(true)
        refreshLocked = true
        scrollMode = SCROLLER_MODE_FLING_CONTENT
        lastScrollerOffset = 0
        springScroller.fling(0, 0, velocity, 0, Int.MIN_VALUE, Int.MAX_VALUE, 0, 0)
        postInvalidateOnAnimation()
    }

    /**
     * At offset 0 this returns without changing scrollMode. From the non-header side
     * springScroller eases back; from the header side flingScroller reaches target in 250 ms along
     * the path interpolator, and computeScroll reads whichever one matches.
     */
    private fun startSpringBack(target: Int) {
        UxLog.info(MODULE, TAG, "Do spring back scrollOffset $mScrollOffset target $target realScroll $scrollX")
        if (mScrollOffset == 0) {
            return
        }
        scrollMode = SCROLLER_MODE_SPRING_BACK
        flingStartOffset = mScrollOffset
        if (useSpringScroller()) {
            springScroller.springBack(mScrollOffset, 0, target, target, 0, 0)
        } else {
            flingScroller.startScroll(mScrollOffset, 0, target - mScrollOffset, 0, 250)
        }
        postInvalidateOnAnimation()
    }

    /**
     * Advances the animation that scrollMode names. A header-side spring back reads flingScroller;
     * once the offset reaches 0, isOverScrollActive turns false, so the next frame falls through
     * to the springScroller branch, which ends it as IDLE when springScroller has no running
     * animation.
     */
    override fun computeScroll() {
        // Scroller is not used for nested scrolling
        if (SCROLLER_MODE_SCROLL == scrollMode || SCROLLER_MODE_IDLE == scrollMode) {
            flingLastOffset = 0
            if (mScrollOffset * mRTLOffsetRatio <= 0) {
                UxLog.info(MODULE, TAG, "Release lock refresh on compute scroll")
                refreshLocked = false
            }
            return
        }

        if (SCROLLER_MODE_SPRING_BACK == scrollMode && isOverScrollActive()) {
            if (flingScroller.computeScrollOffset()) {
                mScrollOffset = flingScroller.currX
                scrollTo(mScrollOffset, 0)
                postInvalidateOnAnimation()
            } else {
                UxLog.info(MODULE, TAG, "Spring back stop")
                refreshLocked = false
                scrollMode = SCROLLER_MODE_IDLE
            }
            return
        }

        if (springScroller.computeScrollOffset()) {
            when (scrollMode) {
                SCROLLER_MODE_FLING -> updateFling()
                SCROLLER_MODE_FLING_CONTENT -> scrollByDelta()
                SCROLLER_MODE_SPRING_BACK -> {
                    mScrollOffset = springScroller.currX
                    scrollTo(mScrollOffset, 0)
                    postInvalidateOnAnimation()
                }
                else -> UxLog.warn(MODULE, TAG, "Compute scroll with unexpected mode $scrollMode")
            }
        } else {
            UxLog.info(MODULE, TAG, "Compute scroll end, mode $scrollMode")
            // A fling or content fling that stops away from 0 is passed to trySpringBack; a
            // finished spring back, or any mode at 0, ends as IDLE.
            if (scrollMode != SCROLLER_MODE_SPRING_BACK && mScrollOffset != 0) {
                trySpringBack()
            } else {
                flingLastOffset = 0
                scrollMode = SCROLLER_MODE_IDLE
                if (mScrollOffset * mRTLOffsetRatio <= 0) {
                    refreshLocked = false
                }
            }
        }
    }

    /**
     * Handles one content-fling frame without damping. The list takes the delta while it can still
     * scroll that way; after that, the delta moves the layout, and any non-zero offset stops the
     * fling and springs back.
     */
    private fun scrollByDelta() {
        val delta = springScroller.currX - lastScrollerOffset
        lastScrollerOffset = springScroller.currX

        if (contentView?.canScrollHorizontally(delta) == true) {
            UxLog.info(MODULE, TAG, "Compute scroll list by $delta")
            contentView?.scrollBy(delta,0)
            postInvalidateOnAnimation()
        } else {
            UxLog.info(MODULE, TAG, "Compute scroll to $delta")
            mScrollOffset += delta
            scrollTo(mScrollOffset, 0)
            if (isOverScrollSide(mScrollOffset)) {
                springScroller.abortAnimation()
                trySpringBack()
            } else {
                postInvalidateOnAnimation()
            }
        }
    }

    /**
     * If the fling began on the negative side and the list can move in the fling direction, the
     * offset follows currX but stays at or below 0, and the positive side is handled the same way.
     * Otherwise the offset is currX minus what the list has taken. Landing on the side the fling
     * moves toward ends the fling with a spring back.
     */
    private fun updateFling() {
        mScrollOffset = when {
            flingStartOffset < 0 && contentView?.canScrollHorizontally(flingDirection) == true -> springScroller.currX.coerceAtMost(0)
            flingStartOffset > 0 && contentView?.canScrollHorizontally(flingDirection) == true -> springScroller.currX.coerceAtLeast(0)
            else -> springScroller.currX - flingLastOffset
        }
        UxLog.info(MODULE, TAG, "Compute fling offset $mScrollOffset scrollerOffset ${springScroller.currX} direction $flingDirection")
        scrollTo(mScrollOffset, 0)
        if (isOverScrollSide(flingDirection)) {
            springScroller.abortAnimation()
            trySpringBack()
        } else {
            if (mScrollOffset != springScroller.currX) {
                contentView?.scrollBy(springScroller.currX - flingLastOffset, 0)
                flingLastOffset = springScroller.currX - mScrollOffset
            } else {
                postInvalidateOnAnimation()
            }
        }
    }

    /**
     * Runs after the children, and only for enabled, handled events. A new touch stops a running
     * fling or spring back where it is, so the next drag continues from the current offset.
     * Release in IDLE springs back any over-scroll or otherwise releases the refresh lock, and
     * release in SCROLL mode is left to onStopNestedScroll.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val handled = super.dispatchTouchEvent(ev)
        if (!isEnabled || !handled) {
            return handled
        }
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = (ev.getX(ev.actionIndex) + 0.5f).toInt()
                when (scrollMode) {
                    SCROLLER_MODE_FLING, SCROLLER_MODE_SPRING_BACK, SCROLLER_MODE_FLING_CONTENT -> {
                        UxLog.info(MODULE, TAG, "Stop scroller on action down")
                        scrollMode = SCROLLER_MODE_IDLE
                        springScroller.abortAnimation()
                        flingScroller.abortAnimation()
                    }
                }
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                val pointerIndex = ev.actionIndex
                val x = (ev.getX(pointerIndex) + 0.5f).toInt()
                // A second pointer starts a fresh running total for onNestedPreScroll.
                consumedDistance = 0
                lastTouchX = x
            }
            MotionEvent.ACTION_UP -> {
                when (scrollMode) {
                    SCROLLER_MODE_IDLE -> {
                        if (isOverScrollSide(-1) || isOverScrollSide(1)) {
                            UxLog.info(MODULE, TAG, "Spring back on action up")
                            trySpringBack()
                        } else {
                            UxLog.info(MODULE, TAG, "Release refresh lock on action up")
                            refreshLocked = false
                        }
                    }
                }
            }
        }
        return handled
    }

    /**
     * Picks between two feedback constants by the context's RTL flag, whereas offsets use the
     * view's own layout direction.
     */
    private fun performEdgeHaptic() {
        if (isRtl) performHapticFeedback(302) else performHapticFeedback(301)
    }

    /**
     * Fires only on the step that moves toward the header and crosses the threshold from below it,
     * and only while neither triggered nor locked. With a threshold of 160 in LTR, moving from 150
     * to 170 fires, but moving from 170 to 180 does not.
     */
    private fun shouldTriggerRefresh(newOffset: Int): Boolean {
        return newOffset.isScrollingTowardEdge() && newOffset.isPastHeaderThreshold() && !mScrollOffset.isPastHeaderThreshold() && !refreshTriggered && !refreshLocked
    }

    /**
     * The receiver is the proposed offset and mScrollOffset still holds the old one; in RTL the
     * header side is negative, so moving toward it means decreasing.
     */
    private fun Int.isScrollingTowardEdge(): Boolean {
        return if (this@DragToJumpLayout.isViewRtl) this < mScrollOffset else this > mScrollOffset
    }

    /**
     * Only the argument's sign is used: a negative argument asks about over-scroll on the negative
     * side, and zero or positive asks about the positive side. With both sides checked, this is
     * true for any non-zero offset.
     */
    private fun isOverScrollSide(offset: Int) = if (offset < 0) {
        isOverScrolledStart()
    } else {
        mScrollOffset > 0
    }

    private fun isOverScrollActive() = isEnabled && mScrollOffset * mRTLOffsetRatio > 0

    private fun isOverScrolledStart(): Boolean {
        return mScrollOffset < 0
    }

    private fun isAnyOverScroll(): Boolean {
        return isOverScrollSide(1) || isOverScrollSide(-1)
    }

    /**
     * True when over-scrolled on the non-header side, or on either side while disabled.
     */
    private fun useSpringScroller(): Boolean {
        return isAnyOverScroll() && !isOverScrollActive()
    }

    /**
     * Threshold sits headerWidth - headerInset from 0 toward the header side: with width 200 and
     * inset 40, LTR needs at least 160 and RTL at most -160. A disabled layout never passes, and
     * before onLayout runs headerWidth is 0, so the threshold is -headerInset.
     */
    private fun Int.isPastHeaderThreshold() = if (!isEnabled) {
        false
    } else {
        if (this@DragToJumpLayout.isViewRtl) {
            this <= -headerWidth + headerInset
        } else {
            this >= headerWidth - headerInset
        }
    }

    /**
     * Forces the header to END | CENTER_VERTICAL gravity; the nested-scroll callbacks compare
     * target against contentView.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        require(childCount == 2) { "Need exactly two child view" }
        require(getChildAt(0) is RecyclerView) { "Content view must be RecyclerView" }
        headerView = getChildAt(1).apply {
            layoutParams = FrameLayout.LayoutParams(layoutParams).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }
        }
        contentView = getChildAt(0) as? RecyclerView
    }

    /**
     * Reads the header's measured width before the children are positioned, so the threshold and
     * the start margin of -(headerWidth - headerInset) both use the current size.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        headerView?.let { view ->
            headerWidth = view.measuredWidth
            UxLog.info(MODULE, TAG, "Header size $headerWidth")
            view.setStartMargin(-headerWidth + headerInset)
        }
        super.onLayout(changed, left, top, right, bottom)
    }

    fun setOnRefreshListener(listener: (() -> Unit)?) {
        refreshListener = listener
    }

    /**
     * Stops both scrollers and returns to IDLE, but leaves the offset and scroll position
     * unchanged.
     */
    private fun resetScrollState() {
        springScroller.abortAnimation()
        flingScroller.abortAnimation()
        refreshLocked = false
        scrollMode = SCROLLER_MODE_IDLE
    }

    /**
     * Going through the setter also re-arms refreshTriggered; a running animation is not stopped
     * and can still move the offset.
     */
    fun resetScrollOffset() {
        mScrollOffset = 0
        scrollTo(mScrollOffset, 0)
    }

    /**
     * A refresh fires at most once per release past the threshold, and only while not locked.
     * refreshTriggered then suppresses the crossing haptic until the offset returns to 0 or the
     * non-header side.
     * The layout always springs back to 0 afterwards.
     */
    private fun trySpringBack(allowHaptic: Boolean = true) {
        UxLog.info(MODULE, TAG, "Try spring back scrollOffset $mScrollOffset")
        if (mScrollOffset.isPastHeaderThreshold() && !refreshLocked) {
            refreshListener?.invoke()
            refreshTriggered = true
        } else if (allowHaptic) {
            // The haptic plays only for the non-header side, so a header-side release short of the
            // threshold gives none.
            if (useSpringScroller()) {
                this@DragToJumpLayout.performHapticFeedback(14)
            }
        }
        startSpringBack(0)
    }

    override fun onDetachedFromWindow() {
        resetScrollState()
        super.onDetachedFromWindow()
    }

    /**
     * Animations stop before the offset is zeroed so no scroller moves it afterwards; this path
     * never calls the refresh listener.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        if (!hasWindowFocus) {
            resetScrollState()
            if (isAnyOverScroll()) {
                resetScrollOffset()
            }
        }
        super.onWindowFocusChanged(hasWindowFocus)
    }

    private companion object {
        private const val MODULE = "ExternalScreen"
        private const val TAG = "DragToJumpLayout"

        /**
         * IDLE and SCROLL follow touch and nested scrolling, while FLING, FLING_CONTENT and
         * SPRING_BACK are animations advanced in computeScroll.
         */
        private const val SCROLLER_MODE_IDLE = 1
        private const val SCROLLER_MODE_SCROLL = 2
        private const val SCROLLER_MODE_FLING = 3
        private const val SCROLLER_MODE_FLING_CONTENT = 4
        private const val SCROLLER_MODE_SPRING_BACK = 5
    }
}
