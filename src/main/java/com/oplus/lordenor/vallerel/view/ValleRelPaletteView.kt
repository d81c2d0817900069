/*
 * Displays an image with draggable ring markers drawn over it and reports the pixel color under
 * each marker. Markers live in mCirclePoints, and circleStack holds their indices in draw order,
 * so the marker touched last is painted on top. A touch drag moves the pressed marker, keeps it
 * inside the view and notifies mTouchCircleListener, while getColorAt samples the image at marker
 * centres. When touch exploration is on, drags are ignored and CircleAccessibilityHelper exposes
 * each marker as a virtual view; hovering into empty space moves the last hovered marker there. On
 * a rotation each marker's x and y are swapped, then the markers are re-placed and resampled
 * shortly after.
 */
package com.oplus.lordenor.vallerel.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.customview.widget.ExploreByTouchHelper
import com.oplus.lordenor.vallerel.ValleRelStringIds
import java.util.ArrayList
import java.util.Stack
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt
import kotlin.random.Random

class ValleRelPaletteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val paint = Paint().apply {
        isAntiAlias = true
    }
    var mCircleRadius = CIRCLE_RADIUS
    var mCircleRingWidth = CIRCLE_RING_WIDTH
    var mCircleRingColor = CIRCLE_RING_COLOR
    /**
     * Computed once from the initial mCircleRadius (0 with the defaults below), so later radius
     * changes don't update it. It widens the hit area in findCircleAt beyond the ring.
     */
    var mCircleTouchHotZoneSize: Int = mCircleRadius / 2
    private var lastTouchX: Float = 0f
    private var lastTouchY: Float = 0f
    /**
     * Index of the marker grabbed on ACTION_DOWN, or -1 when the press missed every marker; MOVE
     * and UP do nothing while it is -1.
     */
    private var selectedIndex: Int = -1
    private val circleStack = CircleStack()
    /**
     * Captured at construction and compared in onConfigurationChanged to detect a rotation.
     */
    private var isPortrait: Boolean = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    private val accessibilityTips: String = context.getString(ValleRelStringIds.uxStringRes29)
    private val imageView: RoundedImageView
    private val circleAccessibilityHelper = CircleAccessibilityHelper()
    private val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager

    var debug = false
    var drawable: Drawable? = null
        set(value) {
            field = value
            imageView.setImageDrawable(value)
        }
    /**
     * Setting the array pushes every index onto circleStack, so each marker is drawn. It also
     * gives each marker an endAction that puts it back in bounds, at a random spot on any axis
     * where it is out of range, and resamples its color.
     */
    var mCirclePoints: Array<ValleRelPaletteCircle>? = null
        set(value) {
            field = value?.also { points ->
                for (i in points.indices) {
                    circleStack.push(i)
                    val circle = points[i]
                    circle.endAction = Runnable {
                        constrainPoint(circle, true)
                        circle.setColorValue(getColorAt(circle.x, circle.y))
                        invalidate()
                    }
                }
            }
        }
    var mTouchCircleListener: TouchCircleListener? = null

    init {
        setForceDarkAllowed(false)
        imageView = RoundedImageView(context).apply {
            // The image is hidden from accessibility so that only the helper's virtual marker
            // nodes are reported.
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
            setImageDrawable(this.drawable)
        }
        addView(imageView)
        ViewCompat.setAccessibilityDelegate(this, circleAccessibilityHelper)
    }

    override fun dispatchHoverEvent(event: MotionEvent?): Boolean {
        if (event?.action != MotionEvent.ACTION_HOVER_MOVE) {
            // Every hover event goes to the helper first. Super runs only when the helper has not
            // consumed the event.
            return circleAccessibilityHelper.dispatchHoverEvent(event!!) || super.dispatchHoverEvent(event)
        } else {
            return circleAccessibilityHelper.dispatchHoverEvent(event!!) || super.dispatchHoverEvent(event)
        }

    }

    /**
     * Markers are drawn after the children so they appear over the image.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        drawCircles(canvas)
    }

    private fun drawCircles(canvas: Canvas) {
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = mCircleRingWidth.toFloat()
        paint.color = mCircleRingColor

        // Iterating the stack goes from bottom to top, so the most recently pushed index is
        // painted last and overlaps the rest.
        mCirclePoints?.let { circlePoints ->
            for (index in circleStack) {
                // Any state other than IDLE requests another frame, which keeps redrawing until
                // the markers settle.
                val stateChangeListener: (ValleRelPaletteCircle.State) -> kotlin.Unit = { state: ValleRelPaletteCircle.State ->
                    if (state != ValleRelPaletteCircle.State.IDLE) {
                        invalidate()
                    }
                }
                circlePoints[index].draw(canvas, debug, stateChangeListener)
            }
        }
    }

    /**
     * Maps view coordinates to bitmap pixels by removing padding and scaling by bitmap size over
     * image size. For example, x 300, paddingStart 100, bitmap width 500 and image width 1000 give
     * pixel (300-100)*500/1000 = 100. Coordinates are clamped to 1..size-1. A ColorDrawable
     * returns its own color, and any other or missing drawable gives 0.
     */
    fun getColorAt(x: Int, y: Int): Int {
        val drawable = imageView.drawable ?: imageView.background
        val bitmap = (drawable as? BitmapDrawable)?.bitmap
        var ret = 0
        if (bitmap != null) {
            val actualX = (x - paddingStart) * bitmap.width / imageView.width
            val actualY = (y - paddingTop) * bitmap.height / imageView.height
            ret = bitmap.getPixel(
                max(1, min(actualX, bitmap.width - 1)),
                max(1, min(actualY, bitmap.height - 1))
            )
        }
        if (drawable is ColorDrawable) {
            ret = (drawable as ColorDrawable).color
        }
        return ret
    }

    private fun distanceTo(point: Point, x: Int, y: Int): Float {
        return sqrt(
            (x.toFloat() - point.x).pow(2).toFloat() +
                    (y.toFloat() - point.y).pow(2).toFloat()
        )
    }

    /**
     * Resampled on each read, with one entry per marker in array order; the list is empty when no
     * markers are set.
     */
    val selectedColors: ArrayList<Int>
        get() {
        val colors = ArrayList<Int>()
        mCirclePoints?.let {
            for (circle in it) {
                colors.add(getColorAt(circle.x, circle.y))
            }
        }

        return colors
    }

    /**
     * Returns the index of the nearest marker whose centre lies within radius + half ring + hot
     * zone, or -1. With radius 40, ring 8 and hot zone 20 the zone is 64, so a touch 60 px from a
     * centre hits unless another centre is closer. The stored minimum is truncated to Int, so a
     * later marker only wins if its distance is below that truncated value.
     */
    private fun findCircleAt(x: Int, y: Int): Int {
        var minDistance = Int.MAX_VALUE
        var selectedCircleIndex = -1
        mCirclePoints?.let { circlePoints ->
            val focusZoneSize =
                mCircleRadius + mCircleRingWidth / 2 + mCircleTouchHotZoneSize
            for (index in circlePoints.indices) {
                val distance = distanceTo(circlePoints[index], x, y)
                if (distance < focusZoneSize && distance < minDistance) {
                    minDistance = distance.toInt()
                    selectedCircleIndex = index
                }
            }
        }
        return selectedCircleIndex
    }

    /**
     * No markers counts as idle.
     */
    private fun areAllCirclesIdle() : Boolean {
        mCirclePoints?.let { circlePoints ->
            for (index in circlePoints.indices) {
                if (circlePoints[index].state != ValleRelPaletteCircle.State.IDLE) {
                    return false
                }
            }
        }
    return true
}

    /**
     * strokeRadius keeps the whole ring inside the view. The random branch moves only an axis that
     * is out of range, and it needs a measured size greater than twice strokeRadius because
     * Random.nextInt requires a non-empty range. The other branch clamps: with strokeRadius 44 and
     * width 500, x 10 becomes 44 and x 480 becomes 456.
     */
    private fun constrainPoint(point: Point, random: Boolean = false) {
        val strokeRadius = mCircleRadius + mCircleRingWidth / 2
        // 随机位置
        if (random) {
            if (strokeRadius > point.x || point.x > measuredWidth - strokeRadius) {
                point.x = Random.nextInt(strokeRadius, measuredWidth - strokeRadius)
            }
            if (strokeRadius > point.y || point.y > measuredHeight - strokeRadius) {
                point.y = Random.nextInt(strokeRadius, measuredHeight - strokeRadius)
            }
        } else { // 约束在范围内
            point.x = max(strokeRadius, min(point.x, measuredWidth - strokeRadius))
            point.y = max(strokeRadius, min(point.y, measuredHeight - strokeRadius))
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // With touch exploration on, markers are moved through the accessibility helper's hover
        // handling instead. Otherwise every event is consumed by the true returned below.
        if (mCirclePoints == null || accessibilityManager.isTouchExplorationEnabled) {
            return super.onTouchEvent(event)
        }

        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.x
                lastTouchY = event.y
                selectedIndex = findCircleAt(lastTouchX.toInt(), lastTouchY.toInt())
                if (selectedIndex != -1) {
                    // Re-pushing moves the pressed marker to the top of the draw order.
                    circleStack.push(selectedIndex)
                    invalidate()
                    mTouchCircleListener?.onPress(
                        selectedIndex,
                        mCirclePoints!![selectedIndex].x.toFloat()?: lastTouchX,
                        mCirclePoints!![selectedIndex].y.toFloat()?: lastTouchY,
                    )
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (selectedIndex != -1) {
                    val x = event.x
                    val y = event.y
                    // The marker type is used here only as an integer x/y pair holding the finger
                    // movement since the last event.
                    val delta = ValleRelPaletteCircle((x - lastTouchX).toInt(), (y - lastTouchY).toInt())
                    val oldX = mCirclePoints!![selectedIndex].x.toFloat() ?: 0f
                    val oldY = mCirclePoints!![selectedIndex].y.toFloat() ?: 0f
                    mCirclePoints!![selectedIndex].apply {
                        this.x += delta.x
                        this.y += delta.y
                    }
                    // Clamping after the move keeps the ring inside the view; the listener then
                    // gets the pre-move position and the clamped one.
                    constrainPoint(mCirclePoints!![selectedIndex])
                    mTouchCircleListener?.onDrag(
                        selectedIndex,
                        oldX,
                        oldY,
                        mCirclePoints!![selectedIndex].x.toFloat(),
                        mCirclePoints!![selectedIndex].y.toFloat()
                    )
                    invalidate()
                    lastTouchX = x
                    lastTouchY = y
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if(selectedIndex != -1) {
                    mTouchCircleListener?.onRelease(
                        selectedIndex,
                        mCirclePoints!![selectedIndex].x.toFloat()?: lastTouchX,
                        mCirclePoints!![selectedIndex].y.toFloat()?: lastTouchY,
                    )

                }
            }
        }
        return true
    }

    /**
     * Indices outside the array are ignored.
     */
    fun setCircleColor(index: Int, color: Int) {
        mCirclePoints?.let { circlePoints ->
            for (i in circlePoints.indices) {
                if (i == index) {
                    circlePoints[i].setColorValue(color)
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        val isNewPortrait = newConfig?.orientation == Configuration.ORIENTATION_PORTRAIT
        if (isPortrait != isNewPortrait) {
            mCirclePoints?.let { circlePoints ->
                for (circle in circlePoints) {
                    // The XOR swap exchanges the coordinates without a temporary, e.g. x 100, y
                    // 300 becomes x 300, y 100, to suit the rotated screen.
                    circle.x = circle.x xor circle.y
                    circle.y = circle.y xor circle.x
                    circle.x = circle.x xor circle.y
                    circle.saveOrigin()
                }
            }
            // Re-placement and color sampling are posted 50 ms later, so they read the view's
            // measured size and image at that time rather than during the configuration callback.
            postDelayed(
                {
                    mCirclePoints?.let { circlePoints ->
                        for (circle in circlePoints) {
                            constrainPoint(circle, true)
                            circle.setColorValue(getColorAt(circle.x, circle.y))
                        }
                    }
                    invalidate()
                }, 50
            )
            isPortrait = isNewPortrait
        }
    }

    interface TouchCircleListener {
        fun onPress(index: Int, x: Float, y: Float)
        fun onRelease(index: Int, x: Float, y: Float)
        fun onDrag(index: Int, oldX: Float, oldY: Float, x: Float, y: Float)
    }

    /**
     * push first removes any existing entry with the same value (the Int is taken as an element,
     * not a position), so each index appears at most once and moves to the top.
     */
    inner class CircleStack : Stack<Int>() {
        override fun push(index: Int): Int {
            remove(index)
            return super.push(index)
        }

        override fun removeAt(listIndex: Int): Int {
            return super.removeAt(listIndex)
        }
    }

    companion object {
        const val CIRCLE_RADIUS = 0
        const val CIRCLE_RING_WIDTH = 0
        const val CIRCLE_RING_COLOR = -1 // White

        /**
         * Selects which description getCircleDescription reads out: one for choosing a marker,
         * another for having moved one.
         */
        const val TOUCH_TYPE_CHOOSE_CIRCLE = 0
        const val TOUCH_TYPE_CHANGE_POSITION = 1
    }
    inner class CircleAccessibilityHelper(view: View = this@ValleRelPaletteView) : ExploreByTouchHelper(view) {
        var touchType = TOUCH_TYPE_CHOOSE_CIRCLE
        var hoverIndex = -1 //ViewGroup 的子元素没有本地保存伪焦点,使用buffer（状态量）变量记录hover状态
        /**
         * Set from focus-cleared and focused events. When both name the same id, the hover state
         * is reset in onPopulateAccessibilityEvent.
         */
        var focusClearedIndex = -1
        var accessibilityFocusIndex = -1

        /**
         * When a marker was hovered and the hover now lands on empty space, that marker
         * (hoverIndex % 4) jumps to the hover point clamped to the padded area, and its color is
         * resampled. The returned id then flips by 4, e.g. 1 to 5 and back, so the same marker
         * reports as a different virtual view and gets a fresh hover announcement. Ids 0..3 and
         * 4..7 both map to markers through % 4.
         */
        override fun getVirtualViewAt(x: Float, y: Float): Int {
            // 获取点击位置对应的虚拟 View ID
            val index = findCircleAt(x.toInt(), y.toInt())
            if (hoverIndex != -1 && index == -1) {
                mCirclePoints?.let { circlePoints ->
                    circlePoints[hoverIndex % 4].also { circle ->
                        circle.x = max(paddingStart, min(x.toInt(), width - paddingEnd))
                        circle.y = max(paddingTop, min(y.toInt(), height - paddingBottom))
                        val color = getColorAt(circle.x, circle.y)
                        circle.setColorValue(color)
                    }
                }
                invalidate()
                hoverIndex = if (hoverIndex > 4) hoverIndex - 4 else hoverIndex + 4
                touchType = TOUCH_TYPE_CHANGE_POSITION
            } else {
                hoverIndex = index
                touchType = TOUCH_TYPE_CHOOSE_CIRCLE
            }
            return hoverIndex
        }

        /**
         * Markers are listed, with ids 0 to size-1, only while none is animating.
         */
        override fun getVisibleVirtualViews(virtualViewIds: MutableList<Int>?) {
            mCirclePoints?.takeIf { areAllCirclesIdle() }?.let { circlePoints ->
                for (i in circlePoints.indices) {
                    virtualViewIds?.add(i)
                }
            }
        }

        /**
         * No actions are handled, so activating a marker does nothing here.
         */
        override fun onPerformActionForVirtualView(
            virtualViewId: Int,
            action: Int,
            arguments: Bundle?
        ): Boolean {
            return false
        }

        override fun onPopulateNodeForVirtualView(virtualViewId: Int, node: AccessibilityNodeInfoCompat) {
            mCirclePoints?.let { circlePoints ->
                circlePoints[virtualViewId % 4]?.also { circle ->
                    val text = getCircleDescription(virtualViewId)
                    node.setText(text)
                    node.setContentDescription(text)
                    // Node bounds come from the marker's arc bounds at ring radius plus stroke
                    // width, rounded outward to whole pixels.
                    var accessibilityBoundsRectF = circle.createArcBounds((circle.ringRadius + circle.ringStrokeWidth).toFloat())
                    val rectAtView = Rect()
                    accessibilityBoundsRectF.roundOut(rectAtView)
                    node.setBoundsInParent(rectAtView)
                }
            }
        }

        override fun onPopulateEventForVirtualView(
            virtualViewId: Int,
            event: AccessibilityEvent
        ) {
            // Records the focused and focus-cleared ids for the reset check in
            // onPopulateAccessibilityEvent.
            if (event.eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                accessibilityFocusIndex = virtualViewId
            } else if (event.eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
                focusClearedIndex = virtualViewId
            }
            mCirclePoints?.let { circlePoints ->
                if (circlePoints[virtualViewId % 4] != null) {
                    val text = getCircleDescription(virtualViewId)
                    event.text.add(text) // 节点朗读
                    event.setContentDescription(text)
                }
            }
        }

        /**
         * The spoken number is the marker position 1..4 taken from virtualViewId % 4, so ids 1 and
         * 5 both read as marker 2.
         */
        private fun getCircleDescription(virtualViewId: Int) : String {
            val text = if (touchType == TOUCH_TYPE_CHOOSE_CIRCLE) {
                context.getString(ValleRelStringIds.uxStringRes28, virtualViewId % 4 + 1)
            } else {
                context.getString(ValleRelStringIds.uxStringRes27, virtualViewId % 4 + 1)
            }
            return text
        }
        /**
         * Host events carry the usage tip. When focus was cleared from the same id that last
         * gained it, all tracking is reset, so the next hover starts again in choose mode.
         */
        override fun onPopulateAccessibilityEvent(host: View, event: AccessibilityEvent) {
            super.onPopulateAccessibilityEvent(host, event)
            event.contentDescription = accessibilityTips
            if ((focusClearedIndex != -1 ) && (accessibilityFocusIndex != -1) && (focusClearedIndex == accessibilityFocusIndex)) {
                focusClearedIndex = -1
                accessibilityFocusIndex = -1
                hoverIndex = -1
            }
        }
    }
}
