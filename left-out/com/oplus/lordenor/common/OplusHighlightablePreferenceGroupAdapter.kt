/*
 * Highlights one preference in a settings list: the target row, or up to three children when the
 * target is a category, after the list has scrolled to it. requestHighlight resolves the key to an
 * adapter position and, for a category, hands off to requestHighlightCategory. Either path posts a
 * cancellable task that scrolls if needed and then records the target, either in highlightPosition
 * or per child in positionMap, and calls notifyItemChanged. Rebinding reaches bindHighlight, which
 * starts a fade animator on the row and schedules its clearing. The animator drives a per-row
 * listener that changes the background drawable, the card color or the preference itself.
 */
package com.oplus.lordenor.common

import android.animation.ArgbEvaluator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.animation.ValueAnimator.AnimatorUpdateListener
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.text.TextUtils
import android.util.ArrayMap
import android.util.ArraySet
import android.view.View
import androidx.annotation.ColorInt
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resource.ids.AttrIds
import attrutils.AttrUtils
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.function.IntConsumer
import kotlin.math.max
import kotlin.math.min

/**
 * Flags, the highlightPosition field and the pending tasks form shared state, so calls are
 * expected on the main thread, where the posted runnables also run.
 */
internal class OplusHighlightablePreferenceGroupAdapter(
    preferenceGroup: PreferenceGroup,
    highlightKey: String?,
    highlightRequested: Boolean,
    categoryHighlighted: Boolean = true,
) : HighlightablePreferenceGroupAdapter(preferenceGroup, highlightKey, highlightRequested) {

    /**
     * Set to true once a request has been settled, including when the key has no position, so
     * later requests return early.
     */
    var categoryHighlighted: Boolean = categoryHighlighted
        private set

    /**
     * When true, each bound COUICardListSelectedItemLayout row gets an extra call after the base
     * binding.
     */
    var useCardStyle: Boolean = false

    /** 高亮请求，是否是针对 PreferenceCategory 的。 */
    private var categoryMode: Boolean = false

    /**
     * Only one task of each kind is pending; a new request cancels the previous one before
     * posting.
     */
    private var pendingHighlightTask: HighlightTask? = null
    private var pendingCategoryTask: HighlightTask? = null

    /**
     * A single slot shared by all rows, holding the background of the row most recently
     * highlighted; it is restored on rows that are rebound without a highlight.
     */
    private var savedBackground: Drawable? = null
    /**
     * Weak keys let recycled or detached views be collected; an entry also marks the view as
     * already animating (see getHighlightElapsed).
     */
    private val viewAnimators: MutableMap<View, ValueAnimator?> = WeakHashMap<View, ValueAnimator?>()
    /**
     * Child key to adapter position, filled by category highlights; an entry is set to -1 once its
     * highlight is cleared, so that child is not highlighted again.
     */
    private val positionMap: MutableMap<String, Int> = ArrayMap<String, Int>()

    /** 渐亮时间戳。 */
    private var fadeStartTime: Long = -1

    /** 定位偏移。 */
    private var scrollOffset = DEFAULT_SCROLL_OFFSET

    /**
     * Returns true only when a highlight task was posted; if view is null the task is never posted
     * but true is still returned.
     */
    override fun requestHighlight(view: View?, recyclerView: RecyclerView?, token: Boolean): Boolean {
        UxLog.debugWithException(POS_NAME, TAG,
            "requestHighlight: mHighlightKey: " + this.highlightKey
                    + ", mHighlightRequested: " + this.highlightRequested
                    + ", mHighlightCategoryRequest: " + this.categoryHighlighted
        )
        // The first condition blocks repeats only after both flags are set; a category request can
        // still run while highlightRequested alone is true.
        if ((this.highlightRequested && this.categoryHighlighted) || recyclerView == null || TextUtils.isEmpty(this.highlightKey)) {
            UxLog.debugWithException(POS_NAME, TAG, "requestHighlight: has already highlighted, will return;")
            return false
        }
        val position = this.getPreferenceAdapterPosition(this.highlightKey)
        // An unknown key settles the request for good, so a later call returns early.
        if (position < 0) {
            this.categoryHighlighted = true
            return false
        }
        val preference = this.getItem(position)
        // Category targets switch to category mode, which makes canHighlight depend only on token.
        if (preference is PreferenceCategory) {
            this.setCategoryMode(true)
            return this.requestHighlightCategory(view, recyclerView, token, preference, position)
        }
        this.categoryHighlighted = true
        if (this.highlightRequested) {
            UxLog.debugWithException(
                POS_NAME,
                TAG,
                "requestHighlight: has already highlighted, and not category, will return;"
            )
            return false
        }

        // When the task will not smooth-scroll later, the list jumps now so the row is already
        // near the screen when the delayed task runs.
        if (!this.canHighlight(token)) {
            this.scrollToPositionSmooth(recyclerView, position, false, token)
        }

        this.pendingHighlightTask?.cancel()
        this.pendingHighlightTask = object : HighlightTask() {
            override fun execute() {
                pendingHighlightTask = null
                highlightRequested = true
                // The item at the stored position can change during the delay, so the key is
                // looked up again if it no longer matches.
                var p = position
                val preference1 = getItem(p)
                if (preference1 == null || !TextUtils.equals(highlightKey, preference1.key)) {
                    p = getPreferenceAdapterPosition(highlightKey)
                }
                // A scroll was issued, so the highlight waits SCROLL_DELAY_MS (300 ms) for the row
                // to settle; otherwise it is applied at once.
                if (!scrollToHighlightPosition(recyclerView, p, token)) {
                    setHighlightPosition(p)
                } else {
                    recyclerView.postDelayed({ setHighlightPosition(p) }, SCROLL_DELAY_MS)
                }
            }
        }
        // The task runs HIGHLIGHT_DELAY_MS (600 ms) after this call, giving the list time to lay
        // out.
        view?.postDelayed(this.pendingHighlightTask, HIGHLIGHT_DELAY_MS)
        return true
    }

    /**
     * Highlights the category's children, not the category row itself, recording each child's
     * position in positionMap.
     */
    private fun requestHighlightCategory(
        view: View?,
        recyclerView: RecyclerView,
        token: Boolean,
        category: PreferenceCategory,
        position: Int
    ): Boolean {
        // categoryMode is true here, so the jump happens only when token is true.
        if (!this.canHighlight(token)) {
            this.scrollToPositionSmooth(recyclerView, position, false, token)
        }

        // A second category request marks the plain highlight as done too, and posts nothing.
        if (this.categoryHighlighted) {
            this.highlightRequested = true
            UxLog.debugWithException(
                POS_NAME, TAG,
                "requestHighlightCategory: category has already highlighted, will return;"
            )
            return false
        } else {
            this.categoryHighlighted = true
        }

        val categoryKey = category.key

        this.pendingCategoryTask?.cancel()
        this.pendingCategoryTask = object : HighlightTask() {
            override fun execute() {
                pendingCategoryTask = null
                highlightRequested = true
                // Each child may issue its own smooth scroll; the flag remembers whether any did,
                // to decide whether updating must wait.
                val scrolled = AtomicBoolean(false)
                val updateMap: MutableMap<String, Int> = ArrayMap<String, Int>()
                for (childKey in getChildKeys(categoryKey)) {
                    val childPosition = getPreferenceAdapterPosition(childKey)
                    if (childPosition < 0) continue
                    // A recorded negative value means this child's highlight already ran and was
                    // cleared, so it is skipped.
                    val recorded = positionMap.get(childKey)
                    if (recorded != null && recorded < 0) continue
                    updateMap.put(childKey, childPosition)
                    if (scrollToHighlightPosition(recyclerView, childPosition, token)) {
                        scrolled.set(true)
                    }
                }
                // Positions are applied together so every child fades in the same rebind pass.
                if (!scrolled.get()) {
                    updatePositions(updateMap)
                } else {
                    recyclerView.postDelayed({ updatePositions(updateMap) }, SCROLL_DELAY_MS)
                }
            }
        }
        view?.postDelayed(this.pendingCategoryTask, HIGHLIGHT_DELAY_MS)
        return true
    }

    /**
     * cancel only sets a flag; the runnable stays queued on the view and does nothing when it
     * runs.
     */
    private abstract class HighlightTask : Runnable {

        @Volatile
        private var cancelled: Boolean = false

        abstract fun execute()

        fun cancel() {
            this.cancelled = true
        }

        /**
         * The volatile flag makes a cancel from another thread visible to run.
         */
        override fun run() {
            if (!this.cancelled) {
                this.execute()
            }
        }

    }

    /**
     * True only in category mode without token; then scrolling is done smoothly inside the delayed
     * task instead of as an immediate jump.
     */
    private fun canHighlight(token: Boolean): Boolean {
        return !token && this.categoryMode
    }

    /**
     * Called per bind; rows reused for another item lose a leftover highlight through the tag
     * branch.
     */
    override fun bindHighlight(holder: PreferenceViewHolder, position: Int) {
        val view = holder.itemView
        val key = this.getHighlightKeyForPosition(position)
        if (key != null) {
            this.addHighlightBackground(holder, position, key)
        } else if (view.getTag(CommonResIds.highlightTag) == true) {
            this.stopFadeAnimation(holder, this.savedBackground)
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        val view = holder.itemView
        if (this.useCardStyle && view is COUICardListSelectedItemLayout) {
            view.m(true)
        }
    }

    /**
     * positionMap entries win over highlightPosition; for example child "a" recorded at 5 returns
     * "a" when position 5 binds, and after clearing its entry is -1 and matches no position.
     */
    private fun getHighlightKeyForPosition(position: Int): String? {
        val key = this.getItem(position)?.key ?: return null
        // With no entry, the row must sit at highlightPosition and its key must equal
        // highlightKey.
        val updated = this.positionMap.get(key)
        if (updated == null) {
            if (this.highlightPosition != position) {
                return null
            }
            return if (TextUtils.equals(this.highlightKey, key)) key else null
        } else if (updated == position) {
            return key
        }
        return null
    }

    /**
     * notifyItemChanged triggers a rebind, which reaches bindHighlight and starts the fade.
     */
    private fun setHighlightPosition(position: Int) {
        this.highlightPosition = position
        this.notifyItemChanged(position)
    }

    /**
     * Each recorded position is rebound so bindHighlight picks it up via
     * getHighlightKeyForPosition.
     */
    private fun updatePositions(updateMap: Map<String, Int>) {
        this.positionMap.putAll(updateMap)
        for (position in updateMap.values) {
            this.notifyItemChanged(position)
        }
    }

    /**
     * Tags the view first so a later rebind without a highlight can undo it.
     */
    private fun addHighlightBackground(holder: PreferenceViewHolder, position: Int, key: String) {
        val view = holder.itemView
        view.setTag(CommonResIds.highlightTag, true)

        // A negative value means the view already animates or the shared highlight window has
        // passed; then only the clearing is scheduled.
        val elapsedHighlight = this.getHighlightElapsed(view)
        if (elapsedHighlight < 0) {
            this.restoreBackground(holder, key)
            UxLog.debugWithException(
                POS_NAME, TAG,
                "addHighlightBackground need not -- position: " + position + ", key: " + key
            )
            return
        }

        // Set on the first highlight only; every later row measures its window from this same
        // start.
        if (this.fadeStartTime < 0) {
            this.fadeStartTime = System.currentTimeMillis()
        }

        // Captured before the animator changes the background, so the clearing can restore it.
        val recoveryBackground = view.background
        this.savedBackground = recoveryBackground
        val animator = this.createFadeAnimator(getItem(position), view)
        UxLog.debugWithException(
            POS_NAME, TAG,
            "addHighlightBackground: starting fade in animation"
                + " -- position: " + position
                + ", key: " + key
                + ", view: " + view
        )
        // Recorded before start so a rebind while running sees the view as already animating.
        this.viewAnimators.put(view, animator)
        animator.start()
        // Clearing happens after CLEAR_DELAY_MS (1000 ms), before the 1250 ms animation would end.
        this.scheduleClearHighlight(holder, recoveryBackground, key)
    }

    /**
     * The background is restored only when the animator was still running; a finished animator
     * leaves the view as it is.
     */
    private fun stopFadeAnimation(holder: PreferenceViewHolder, background: Drawable?) {
        val view = holder.itemView
        view.setTag(CommonResIds.highlightTag, false)
        val removed = this.viewAnimators.remove(view)
        // At the 1000 ms clear, the animator is at fraction 0.8, in the tail where the
        // interpolated value is 0, so it is still running and gets cancelled.
        if (removed != null && removed.isRunning) {
            removed.cancel()
            view.background = background
        }
    }

    /**
     * The runnable keeps the holder, so it acts on whatever item the view shows by then.
     */
    private fun scheduleClearHighlight(holder: PreferenceViewHolder, resotreBackground: Drawable?, key: String?) {
        holder.itemView.postDelayed({
            highlightPosition = -1
            // Only keys recorded by a category highlight get -1; a plain highlight is ended by
            // resetting highlightPosition.
            if (key != null && positionMap.containsKey(key)) {
                positionMap.put(key, -1)
            }
            stopFadeAnimation(holder, resotreBackground)
        }, CLEAR_DELAY_MS)
    }

    /**
     * Used when no new animator is started; the shared savedBackground may belong to another row.
     */
    private fun restoreBackground(holder: PreferenceViewHolder, key: String?) {
        this.scheduleClearHighlight(holder, this.savedBackground, key)
    }

    /**
     * Returns 0 before any highlight, -1 to skip, otherwise the milliseconds since the first fade;
     * callers only test for a negative result.
     */
    private fun getHighlightElapsed(view: View?): Int {
        if (this.fadeStartTime < 0) {
            return 0
        }
        // A view with an entry in viewAnimators must not get a second animator.
        if (view != null && this.viewAnimators.containsKey(view)) {
            return -1
        }
        val elapsed = System.currentTimeMillis() - this.fadeStartTime
        // After TOTAL_DURATION_MS, 100 + 250 + 500 + 400 = 1250 ms, new rows are no longer
        // highlighted.
        if (elapsed >= TOTAL_DURATION_MS) {
            return -1
        }
        // A clock moved backwards gives a negative difference, clamped to 0.
        return if (elapsed >= 0) elapsed.toInt() else 0
    }

    /**
     * Runs 0 to 1 over 1250 ms; fadeInterpolation shapes the fraction that listeners receive as
     * progress.
     */
    private fun createFadeAnimator(preference: Preference, view: View): ValueAnimator {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.setDuration(TOTAL_DURATION_MS.toLong())
        animator.setInterpolator(TimeInterpolator { input: Float -> fadeInterpolation(input) })
        val listener = this.createUpdateListener(preference, view)
        // Updates delivered when the animator no longer reports running are ignored, so a
        // cancelled fade does not repaint the view.
        animator.addUpdateListener(AnimatorUpdateListener { anim: ValueAnimator? ->
            if (animator.isRunning) {
                listener.onProgress(anim!!.animatedFraction)
            }
        })
        return animator
    }

    /**
     * Priority order: a preference that implements the listener itself, then a card layout, then
     * plain view background blending.
     */
    private fun createUpdateListener(
        preference: Preference?,
        view: View
    ): HighlightUpdateListener {
        if (preference is HighlightUpdateListener) {
            UxLog.debugWithException(POS_NAME, TAG, "getUpdateListener preference")
            return preference
        } else if (view is COUICardListSelectedItemLayout) {
            UxLog.debugWithException(POS_NAME, TAG, "getUpdateListener card")
            return CardHighlightUpdateListener(view)
        }
        UxLog.debugWithException(POS_NAME, TAG, "getUpdateListener default")
        return ViewHighlightUpdateListener(view)
    }


    /**
     * Walks children in order and stops once the set holds limit keys; duplicates are skipped and
     * not counted. For children a, b, c, d and limit 3 it adds a, b, c and returns 3.
     */
    private fun fillChildKeys(category: PreferenceCategory, childKeys: MutableSet<String>, limit: Int): Int {
        val count = category.preferenceCount
        var added = 0
        var index = 0
        while (index < count && childKeys.size < limit) {
            val childKey = category.getPreference(index).key
            UxLog.debugWithException(POS_NAME, TAG, "fillChildKeyIfNeed: index: $index, childKey: $childKey")
            if (!childKeys.contains(childKey)) {
                childKeys.add(childKey)
                added++
            }
            index++
        }
        return added
    }

    /**
     * Returns at most MAX_CHILD_KEYS (3) keys, and none if the key is not a category in this
     * adapter.
     */
    fun getChildKeys(key: String): MutableSet<String> {
        val childKeys: MutableSet<String> = ArraySet<String>()
        this.fillChildKeyIfNeed(key, childKeys, MAX_CHILD_KEYS)
        return childKeys
    }

    /**
     * Returns how many keys were added; 0 when the set is already full, or the key is missing or
     * not a category.
     */
    private fun fillChildKeyIfNeed(categoryKey: String?, childKeys: MutableSet<String>, limit: Int): Int {
        // Keys whose preferences are no longer in the adapter are dropped first, freeing room
        // below the limit.
        childKeys.removeIf { childKey: String -> this.getPreferenceAdapterPosition(childKey) < 0 }
        if (childKeys.size >= limit) {
            return 0
        }
        val categoryPosition = this.getPreferenceAdapterPosition(categoryKey)
        if (categoryPosition < 0) {
            return 0
        }
        val categoryPreference = this.getItem(categoryPosition)
        if (categoryPreference !is PreferenceCategory) {
            return 0
        }
        return fillChildKeys(categoryPreference, childKeys, limit)
    }

    /**
     * Returns true only when a smooth scroll was issued, which makes callers wait before
     * highlighting.
     */
    private fun scrollToHighlightPosition(recyclerView: RecyclerView, position: Int, token: Boolean): Boolean {
        if (!this.canHighlight(token)) {
            return false
        }
        return this.scrollToPositionSmooth(recyclerView, position, true, false)
    }

    /**
     * Returns true when a scroll was issued, false when the position already lies inside the range
     * reported by the layout manager.
     */
    private fun scrollToPositionSmooth(
        recyclerView: RecyclerView,
        position: Int,
        smooth: Boolean,
        token: Boolean
    ): Boolean {
        val layoutManager = recyclerView.layoutManager
        // Without a LinearLayoutManager, or with token, it always jumps straight to the exact
        // position.
        if (token || layoutManager !is LinearLayoutManager) {
            recyclerView.scrollToPosition(position)
            return true
        }

        val firstPos = layoutManager.X1()
        val lastPos = layoutManager.d2()

        // scrollOffset rows of margin keep the target off the edge; position 10 with offset 2
        // gives 8 and 12, position 1 gives 0, and with 11 items position 10 gives 10.
        val bestPosition: Int = max((position - this.scrollOffset).toDouble(), 0.0).toInt()
        val maxPosition: Int = min((position + this.scrollOffset).toDouble(), (this.getItemCount() - 1).toDouble())
            .toInt()

        val scrollOp = if (smooth) {
            IntConsumer { targetPosition -> recyclerView.smoothScrollToPosition(targetPosition) }
        } else {
            IntConsumer { targetPosition -> recyclerView.scrollToPosition(targetPosition) }
        }

        // Both values at -1 means no range is known, so the lower target is used.
        if (firstPos == -1 && lastPos == -1) {
            scrollOp.accept(bestPosition)
            return true
        } else if (firstPos > position) {
            scrollOp.accept(bestPosition)
            return true
        } else if (lastPos < position) {
            scrollOp.accept(maxPosition)
            return true
        }
        // Already within range: no scroll, so the highlight is applied immediately.
        return false
    }

    /**
     * Also set internally by requestHighlight for category targets; it changes how canHighlight
     * decides.
     */
    internal fun setCategoryMode(mode: Boolean) {
        this.categoryMode = mode
    }

    /**
     * Fades an end drawable in over a start drawable by setting the end drawable's alpha.
     */
    private abstract class DrawableHighlightUpdateListener : HighlightUpdateListener {
        val startDrawable: Drawable?
        val endDrawable: Drawable

        internal constructor(startDrawable: Drawable?, endDrawable: Drawable) {
            this.startDrawable = startDrawable
            this.endDrawable = endDrawable
        }

        override fun onProgress(progress: Float) {
            if (progress <= 0) {
                // With no start drawable a transparent ColorDrawable is used, so the background is
                // still replaced.
                this.applyDrawable((if (this.startDrawable == null) android.graphics.drawable.ColorDrawable(Color.TRANSPARENT) else this.startDrawable))
                return
            }

            // mutate lets the alpha change without touching other drawables that share the same
            // constant state.
            val mutateEndDrawable = this.endDrawable.mutate()
            if (progress >= 1f) {
                mutateEndDrawable.setAlpha(toAlphaInt(1f))
                this.applyDrawable(mutateEndDrawable)
            } else {
                mutateEndDrawable.setAlpha(toAlphaInt(progress))
                // Layering keeps the original background visible beneath the partly transparent
                // highlight; without one the highlight is shown alone.
                val updateDrawable = if (this.startDrawable == null) mutateEndDrawable else LayerDrawable(
                    arrayOf<Drawable>(
                        this.startDrawable, mutateEndDrawable
                    )
                )
                this.applyDrawable(updateDrawable)
            }
        }

        protected abstract fun applyDrawable(drawable: Drawable)

        companion object {
            private fun toAlphaInt(alpha: Float): Int {
                // Maps 0..1 to 0..255; progress 0.5 gives Math.round(127.5) = 128.
                return Math.round(255 * alpha)
            }
        }
    }

    /**
     * Blends two ARGB colors by progress and passes the result to applyColor.
     */
    private abstract class ColorHighlightUpdateListener : HighlightUpdateListener {

        private val startColor: Int
        private val endColor: Int

        internal constructor(startColor: Int, endColor: Int) {
            this.startColor = startColor
            this.endColor = endColor
        }

        override fun onProgress(progress: Float) {
            // The edge branches do not return, so at 0 or 1 the evaluated color is applied a
            // second time.
            if (progress <= 0) {
                this.applyColor(this.startColor)
            }
            if (progress >= 1f) {
                this.applyColor(this.endColor)
            }
            val evaluatedColor = ARGB_EVALUATOR.evaluate(progress, this.startColor, this.endColor)
            // ArgbEvaluator returns an Integer; any other result is logged and nothing is applied.
            if (evaluatedColor !is Number) {
                UxLog.warnWithException(POS_NAME, TAG, "CardBackgroundHighlightable evaluate $evaluatedColor")
                return
            }
            this.applyColor(evaluatedColor.toInt())
        }

        protected abstract fun applyColor(color: Int)

        companion object {
            private val ARGB_EVALUATOR: ArgbEvaluator = ArgbEvaluator()
        }
    }

    /**
     * The start drawable is the view's background when the listener is built, so it matches what
     * the fade replaces.
     */
    private class ViewHighlightUpdateListener : DrawableHighlightUpdateListener {
        val targetView: View

        /**
         * getHighlightColor is resolved once at construction; a theme change during the fade is
         * not picked up.
         */
        internal constructor(view: View) : super(
            view.background,
            ColorDrawable(getHighlightColor(view))
        ) {
            this.targetView = view
        }

        override fun applyDrawable(drawable: Drawable) {
            this.targetView.setBackground(drawable)
        }
    }

    /**
     * Both colors are resolved from theme attributes of the card's context when the listener is
     * built.
     */
    private class CardHighlightUpdateListener constructor(mView: COUICardListSelectedItemLayout) :
        ColorHighlightUpdateListener(
            AttrUtils.getAttrColor(mView.getContext(), AttrIds.highlightStartColor),
            AttrUtils.getAttrColor(mView.getContext(), AttrIds.highlightEndColor)
        ) {
        val cardLayout: COUICardListSelectedItemLayout

        init {
            this.cardLayout = mView
        }

        override fun applyColor(color: Int) {
            this.cardLayout.o(color)
        }

    }

    /**
     * Receives the interpolated fraction, 0 to 1, on each running update of the fade animator.
     */
    fun interface HighlightUpdateListener {

        fun onProgress(progress: Float)

    }

    companion object {

        private const val POS_NAME = "Common"
        private const val TAG = "OplusHighlightablePreferenceGroupAdapter"

        /** 定位延迟。 */
        private const val SCROLL_DELAY_MS = 300L

        /** 高亮延迟。 */
        private const val HIGHLIGHT_DELAY_MS = 600L

        /** 高亮消失延迟。 */
        private const val CLEAR_DELAY_MS = 1000L

        /** 渐亮时长。 */
        private const val FADE_IN_MS = 100

        /** 渐亮后停留时长。 */
        private const val HOLD_MS = 250

        /** 渐暗时长。 */
        private const val FADE_OUT_MS = 500

        /** 高亮时长尾部。 */
        private const val TAIL_MS = 400

        /** 高亮总时长。 */
        private const val TOTAL_DURATION_MS = FADE_IN_MS + HOLD_MS + (FADE_OUT_MS + TAIL_MS)

        /** 渐亮时长比例。 */
        private const val FADE_IN_FRACTION: Float = FADE_IN_MS * 1.0f / TOTAL_DURATION_MS

        /** 渐亮后停留时长比例。 */
        private const val HOLD_FRACTION: Float = HOLD_MS * 1.0f / TOTAL_DURATION_MS

        /** 渐暗时长比例。 */
        private const val FADE_OUT_FRACTION: Float = FADE_OUT_MS * 1.0f / TOTAL_DURATION_MS

        /** 高亮时长尾部比例。 */
        private const val TAIL_FRACTION: Float = TAIL_MS * 1.0f / TOTAL_DURATION_MS

        /** 需要定位高亮的最大子项个数。 */
        private const val MAX_CHILD_KEYS: Int = 3

        /** 默认定位偏移。 */
        private const val DEFAULT_SCROLL_OFFSET: Int = 2

        /** 浅色模式亮色高亮。 */
        private const val LIGHT_HIGHLIGHT_COLOR = -0x1b1b1c

        /** 深色模式亮色高亮。 */
        private const val DARK_HIGHLIGHT_COLOR = -0xcccccd

        /**
         * With 1250 ms in total, the fractions are 0.08 rise, 0.2 hold, 0.4 fall and 0.32 tail;
         * progress 0.48 falls between 0.28 and 0.68, giving (0.68 - 0.48) / 0.4 = 0.5.
         */
        private fun fadeInterpolation(progress: Float): Float {
            if (progress < 0) {
                return 0f
            } else if (progress < FADE_IN_FRACTION) {
                return progress / FADE_IN_FRACTION
            } else if (progress < FADE_IN_FRACTION + HOLD_FRACTION) {
                return 1f
            } else if (progress < 1f - TAIL_FRACTION) {
                // Falls linearly from 1 at the end of the hold to 0 where the tail begins.
                return (1f - TAIL_FRACTION - progress) / FADE_OUT_FRACTION
            }
            return 0f
        }

        /**
         * Chooses between two fixed colors for the current theme.
         */
        @ColorInt
        fun getHighlightColor(view: View): Int {
            val darkMode = DeviceCompat.isDarkMode(view.context)
            // The dark color is used only when the system is in dark mode and the view does not
            // allow force dark; otherwise the light color is used.
            return if (darkMode && !view.isForceDarkAllowed) DARK_HIGHLIGHT_COLOR else LIGHT_HIGHLIGHT_COLOR
        }

    }

}
