/*
 * Keeps the parent from intercepting a gesture until its direction is clear. On ACTION_DOWN it
 * asks the parent not to intercept; on each move, shouldIntercept decides whether to keep that
 * request or drop it by comparing movement along orientation, weighted by ratio, with movement
 * across it. The first decision made past the touch slop holds until the next ACTION_DOWN.
 */
package com.oplus.lordenor.externalscreen.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.oplus.lordenor.common.UxLog
import kotlin.math.abs

class NestedRecyclerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : COUIRecyclerView(context, attrs, defStyleAttr) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    /**
     * Null until the slop is passed, and cleared on each ACTION_DOWN.
     */
    private var interceptResult: Boolean? = null
    var orientation: Int = RecyclerView.VERTICAL
        set(value) {
            require(value == RecyclerView.VERTICAL || value == RecyclerView.HORIZONTAL) {
                "Illegal value orientation $value, should be RecyclerView.VERTICAL or RecyclerView.HORIZONTAL"
            }
            field = value
        }
    var ratio: Float = 1f
        set(value) {
            require(value > 0) { "Illegal value ratio $value" }
            field = value
        }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                UxLog.info(MODULE, TAG, "Action down")
                downX = ev.x
                downY = ev.y
                interceptResult = null
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                if (shouldIntercept(ev)) {
                    parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * True keeps the parent out. Inside the touch slop it answers true without caching. Past the
     * slop, a list that is already scrolling keeps the gesture; otherwise movement along
     * orientation times ratio must exceed movement across it. With HORIZONTAL and ratio 1, dx 30
     * and dy 20 keep the gesture, while with ratio 0.5 the comparison is 15 against 20, so the
     * parent may take over.
     */
    private fun shouldIntercept(event: MotionEvent): Boolean {

        // The first decision of a gesture is cached and reused
        interceptResult?.let { cache ->
            UxLog.info(MODULE, TAG, "Cache intercept result $cache")
            return cache
        }

        val x = abs(event.x - downX)
        val y = abs(event.y - downY)

        if ((x < touchSlop && y < touchSlop)) {
            UxLog.info(MODULE, TAG, "Smaller than touch slop, intercept")
            return true
        }
        val result = if (scrollState != SCROLL_STATE_IDLE) {
            true
        } else if (orientation == RecyclerView.VERTICAL) {
            ratio * y > x
        } else {
            ratio * x > y
        }

        UxLog.info(MODULE, TAG, "State $scrollState x $x, y $y, ratio $ratio result $result")

        interceptResult = result
        return result
    }

    companion object {
        private const val MODULE = "ExternalScreen"
        private const val TAG = "NestedRecyclerView"
    }
}
