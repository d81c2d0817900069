/*
 * Card view that inflates a layout holding a rounded container, a background image and a title,
 * then sizes and offsets that container inside itself. The offsets depend on the total card count,
 * the image style and the view id. Cards must be bound through setPersonalCardItem, which sets the
 * id, the count and the style before applyLayoutParams reads them. Touch events on the container
 * drive a press-scale effect: a view Animation plus a ValueAnimator that share the scale, animator
 * and animationPending fields with stopAnimator. The title color is recomputed from the background
 * drawable whenever that drawable changes, checked on every dispatchDraw.
 */
package personal.card

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat

import animation.AnimationListenerAdapter

import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.common.TextViewUtils
import com.oplus.lordenor.common.ScreenParamsUtils
import com.oplus.lordenor.common.ui.RoundFrameLayout
import com.oplus.lordenor.personal.PersonalDimenIds
import com.oplus.lordenor.personal.PersonalIdIds
import com.oplus.lordenor.personal.PersonalLayoutIds
import com.oplus.lordenor.personal.utils.BitmapUtil
import com.oplus.lordenor.personal.utils.ScaleAnimationUtils
import com.oplus.wrapper.content.res.ColorStateList as ColorStateListWrapper

import theme.ThemeColorIds

/**
 * Card view showing a background image with a title, laid out according to the
 * total card count and the image style of the bound item.
 */
class PersonalCardView : LinearLayout {
    /**
     * Title view found in the inflated layout; its left, top, right and bottom bound the area
     * passed to the color picker.
     */
    private var titleView: TextView? = null
    /**
     * Image view that shows the card background; its drawable is the input for choosing the title
     * color.
     */
    private var backgroundLayer: AppCompatImageView? = null
    /**
     * Span size of the bound item; null until setTotalCount runs, in which case layout and
     * drawable-type choice fall to their else branches.
     */
    private var totalCount: Int? = null
    /**
     * Order value of the bound item, used as a layout style index (0, 1 or 2) within a given total
     * count.
     */
    private var imageStyle: Int? = null
    private var cardContainer: RoundFrameLayout? = null
    /**
     * Receiver notified on ACTION_UP only, not on ACTION_CANCEL.
     */
    private var actionListener: OnActionSelectedListener? = null
    /**
     * Card width in pixels: half of (available width − cardSpacing − 2 × page start margin). For
     * example, (1080 − 24 − 2 × 48) / 2 = 480.
     */
    private var contentWidth = 0

    /**
     * The item currently bound to this view.
     */
    private var personalCardItem: PersonalCardItem? = null

    /**
     * Animator driving the press scale of the card.
     */
    private var animator: ValueAnimator? = null
    /**
     * Last value reported by the press animator, used as the starting scale when the card scales
     * back on release.
     */
    private var scale = DEFAULT_SCALE
    /**
     * Set when a release arrives early in the press animation; while true, startScaleAnimation
     * does nothing and the update listener performs the scale-back later.
     */
    private var animationPending = false

    /**
     * Visible window frame, used to compute the card width.
     */
    private val windowFrame: Rect = Rect()
    /**
     * Orientation cached at init and updated only in onConfigurationChanged; it chooses the page
     * margin dimension for width and marginStart.
     */
    private var orientation = Configuration.ORIENTATION_PORTRAIT
    /**
     * Either "small" or "large", as decided by computeObtainDrawableType when an item is bound;
     * only this class can change it.
     */
    var obtainedDrawableType: String = COMMON
        private set

    /**
     * Base title color set through setTextColor; its first color is passed to the contrast picker.
     */
    private var textColor: ColorStateList? = null

    /**
     * Drawable last used to compute the title color, so that dispatchDraw recomputes only after
     * the background changes.
     */
    private var lastBackgroundDrawable: Drawable? = null

    /**
     * Only the one-argument constructor exists, so init always receives null attributes.
     */
    constructor(context: Context?) : super(context) {
        init(context, null)
    }

    public fun setCardTypeTitle(title: String?) {
        titleView?.text = title
    }

    /**
     * Resolves the string resource and goes through the String overload.
     */
    public fun setCardTypeTitle(@StringRes title: Int) {
        setCardTypeTitle(context.getString(title))
    }

    /**
     * Drawing the children first means the title and background have laid-out bounds when the
     * color check runs; the check returns early unless the drawable changed.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        updateTextColorFromDrawable()
    }

    /**
     * Scale-back is skipped while animationPending is true, because the update listener in
     * createPressAnimator starts it once the press animation passes 40% of its duration.
     */
    fun startScaleAnimation(view: View?, scale: Float) {
        if (!animationPending) {
            view?.let {
                view.clearAnimation()
                view.startAnimation(ScaleAnimationUtils.createScaleBackAnimation(view, scale, 340L))
            }
        }
    }

    /**
     * Clears any running view animation, then scales toward PRESSED_SCALE; the listener starts the
     * ValueAnimator at the moment the view animation starts, so both run from the same point.
     */
    fun startPressAnimation(view: View?, animator: ValueAnimator?) {
        view?.clearAnimation()
        val set = ScaleAnimationUtils.createScaleToAnimation(view, PRESSED_SCALE)
        set.setAnimationListener(StartAnimatorListener(animator))
        view?.startAnimation(set)
    }

    /**
     * Maps count and style to a drawable size. Count 3 with style 0 gives "large", count 4 with
     * any style but 2 (null included) gives "large", and count 5 with style 0 gives "large"; every
     * other case, including a null count, gives "small".
     */
    fun computeObtainDrawableType(): String {
        return when (totalCount) {
            3 -> {
                when (imageStyle) {
                    0 -> {
                        LARGE
                    }

                    else -> {
                        COMMON
                    }
                }
            }

            4 -> {
                when (imageStyle) {
                    2 -> {
                        COMMON
                    }

                    else -> {
                        LARGE
                    }
                }
            }

            5 -> {
                when (imageStyle) {
                    0 -> {
                        LARGE
                    }

                    else -> {
                        COMMON
                    }
                }
            }

            else -> {
                COMMON
            }
        }
    }

    /**
     * Picks a title color that contrasts with the background drawable behind the title,
     * only when the background drawable changed since the last call.
     */
    fun updateTextColorFromDrawable(): ColorStateList? {
        // No base color yet means there is nothing to derive from, so null is returned and the
        // title is left as is.
        val sourceColor = textColor ?: return null
        val colorStateList: ColorStateList
        // Only the first entry of the wrapper's color array is used, so states beyond the default
        // do not affect the result.
        val colors = ColorStateListWrapper(sourceColor).colors
        if (colors != null && colors.isNotEmpty() && backgroundLayer?.drawable != null) {
            // Prevents a recompute on every draw: the same drawable as the last call yields null
            // and keeps the title color unchanged.
            if (lastBackgroundDrawable != backgroundLayer?.drawable) {
                lastBackgroundDrawable = backgroundLayer?.drawable
                // The title's bounds are in its parent's coordinates; they are passed to the
                // picker together with the background's measured size, so both describe the same
                // card area.
                val rect = Rect(
                    titleView!!.left,
                    titleView!!.top,
                    titleView!!.right,
                    titleView!!.bottom
                )
                // The picked color becomes a single-state list, so the title shows one color in
                // all states.
                colorStateList = ColorStateList.valueOf(
                    BitmapUtil.pickContrastColor(
                        backgroundLayer!!.drawable,
                        rect,
                        backgroundLayer!!.measuredWidth,
                        backgroundLayer!!.measuredHeight,
                        colors[0]
                    )
                )
                titleView?.setTextColor(colorStateList)
                return colorStateList
            }
        }
        // Reached when there is no color array, no background drawable or no change since the last
        // call.
        return null
    }

    /**
     * Returns what the title currently shows, which may be the picked color rather than the color
     * passed to setTextColor.
     */
    fun getTextColor(): ColorStateList? {
        return titleView?.textColors
    }

    /**
     * Passing true always cancels a running animator. Passing false cancels it only when at least
     * 40% of the duration has played; before that it sets animationPending so the scale-back
     * waits. For a 200 ms animator the threshold is 80 ms: at 50 ms the animator keeps running
     * with the flag set, and at 120 ms it is cancelled.
     */
    fun stopAnimator(canStop: Boolean) {
        // Resetting first ensures an animator that is not running never leaves the flag set from
        // an earlier release.
        animationPending = false
        if (animator != null && animator?.isRunning == true) {
            animationPending = !canStop
                    && (animator?.currentPlayTime ?: 0L) < (animator?.duration ?: 0L) * 0.4f
            if (!animationPending) {
                animator?.cancel()
            }
        }
    }

    /**
     * Replaces the animator field on every press; stopAnimator(true) in the touch handler cancels
     * the previous one first. The animator's animated value must be a Float for the cast in the
     * listener.
     */
    fun createPressAnimator(
        view: View?
    ) {
        animator = ScaleAnimationUtils.createPressAnimator(200L, PRESSED_SCALE)
        animator?.let {
            // Runs every frame. It records the scale, then returns unless a deferred release is
            // waiting and playback has passed 40% of the duration (80 ms of 200 ms).
            it.addUpdateListener { valueAnimator ->
                scale = valueAnimator.animatedValue as Float
                if (!(animationPending &&
                            valueAnimator.currentPlayTime > valueAnimator.duration * 0.4f)
                ) return@addUpdateListener

                // The flag is cleared before startScaleAnimation runs, because that method does
                // nothing while the flag is true.
                animationPending = false
                valueAnimator.cancel()
                // Scales back from the scale reached at this frame, so the release does not jump.
                startScaleAnimation(view, scale)
            }
        }
    }

    /**
     * Inflates the card layout into this view, looks up the child views, computes a first card
     * width and installs the touch handling.
     */
    fun init(
        context: Context?, attrs: AttributeSet?
    ) {
        val view = inflate(context, PersonalLayoutIds.previewImageItem, this)
        cardContainer = view.findViewById(PersonalIdIds.cardContainer)
        backgroundLayer = view.findViewById(PersonalIdIds.backgroundLayer)

        // The title's current text size is rescaled through TextViewUtils with the argument 3.
        titleView = view.findViewById<TextView>(PersonalIdIds.cardTitle)?.apply {
            TextViewUtils.setTextSizeScaled(textSize, this, 3)
        }
        // A null context or configuration falls back to portrait.
        orientation = context?.resources?.configuration?.orientation ?: Configuration.ORIENTATION_PORTRAIT

        // Uses the display width from ScreenParamsUtils. Only tablets in landscape use the
        // landscape page margin; phones always use pageMarginStart, whatever the orientation.
        contentWidth = if (DisplayUtils.isTablet()) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                (ScreenParamsUtils.displayWidth - this.context.resources.getDimensionPixelSize(
                    PersonalDimenIds.cardSpacing
                )
                        - this.context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStart) * 2) / 2
            } else {
                (ScreenParamsUtils.displayWidth - this.context.resources.getDimensionPixelSize(
                    PersonalDimenIds.cardSpacing
                )
                        - this.context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStartLandscape) * 2) / 2
            }
        } else {
            (ScreenParamsUtils.displayWidth - this.context.resources.getDimensionPixelSize(
                PersonalDimenIds.cardSpacing
            )
                    - this.context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStart) * 2) / 2
        }

        // The container consumes every touch event, so clicks do not reach other listeners. Events
        // other than down, up and cancel are ignored.
        cardContainer?.setOnTouchListener { v, event ->
            when (event?.action) {
                // The old animator is cancelled before the new one is created and passed in, so
                // the press starts from a fresh animator.
                MotionEvent.ACTION_DOWN -> {
                    stopAnimator(true)
                    createPressAnimator(v)
                    startPressAnimation(v, animator)
                }

                // The release is reported to the listener even if the scale-back is deferred by
                // stopAnimator(false).
                MotionEvent.ACTION_UP -> {
                    stopAnimator(false)
                    startScaleAnimation(v, scale)
                    actionListener?.onActionSelected()
                }

                // Same scale-back as a release, but the listener is not notified.
                MotionEvent.ACTION_CANCEL -> {
                    stopAnimator(false)
                    startScaleAnimation(v, scale)
                }
            }
            true
        }
    }

    /**
     * Keeps a copy built from the item and its span size, then recomputes the drawable type.
     * totalCount and imageStyle must already be set, as setPersonalCardItem does before calling
     * this.
     */
    fun bindItem(category: PersonalCardItem) {
        val builder = PersonalCardItem.Builder(category, category.spanSize)
        this.personalCardItem = builder.build()
        obtainedDrawableType = computeObtainDrawableType()
    }

    /**
     * Recomputes the card width from the visible window frame instead of the display width used in
     * init, then reapplies the container's layout params.
     */
    fun updateWidth() {
        // Fills the reused rect with the frame, so no new Rect is allocated on each measure pass.
        getWindowVisibleDisplayFrame(windowFrame)
        contentWidth = if (DisplayUtils.isTablet()) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                (windowFrame.width() - context.resources.getDimensionPixelSize(PersonalDimenIds.cardSpacing)
                        - context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStart) * 2) / 2
            } else {
                (windowFrame.width() - context.resources.getDimensionPixelSize(PersonalDimenIds.cardSpacing)
                        - context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStartLandscape) * 2) / 2
            }
        } else {
            (windowFrame.width() - context.resources.getDimensionPixelSize(PersonalDimenIds.cardSpacing)
                    - context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStart) * 2) / 2
        }
        // Must follow the width update, because every layout branch reads contentWidth.
        applyLayoutParams()
    }

    /**
     * Sets the container's size and margins inside this view. Height is a fixed dimension on
     * tablets and equals contentWidth on phones, which gives square cells. Column two starts at
     * contentWidth + cardSpacing + page margin; with 480, 24 and 48 that is 552.
     */
    fun applyLayoutParams() {
        val height = if (DisplayUtils.isTablet()) {
            context.resources.getDimensionPixelSize(PersonalDimenIds.cardHeightTablet)
        } else {
            contentWidth
        }
        // Branches use the count, then the style, then the view id that setPersonalCardItem copies
        // from cardType; a null count takes the plain else branch.
        when (totalCount) {
            // One card spans two rows: height × 2 + cardSpacing, for example 480 × 2 + 24 = 984,
            // placed at the page margin.
            1 -> {
                cardContainer?.layoutParams = LinearLayout.LayoutParams(
                    contentWidth,
                    height * 2 + context.resources.getDimensionPixelSize(PersonalDimenIds.cardSpacing)
                ).apply {
                    topMargin = 0
                    marginStart = if (DisplayUtils.isTablet()
                        && orientation == Configuration.ORIENTATION_LANDSCAPE
                    ) {
                        context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStartLandscape)
                    } else {
                        context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStart)
                    }
                }
            }

            // Two cards: id 0 sits in the left column and any other id in the right column. Both
            // are one row tall plus cardExtraHeight.
            2 -> {
                when (id) {
                    0 -> {
                        cardContainer?.layoutParams = LinearLayout.LayoutParams(
                            contentWidth, height + context.resources.getDimensionPixelSize(
                                PersonalDimenIds.cardExtraHeight
                            )
                        ).apply {
                            marginStart = if (DisplayUtils.isTablet()
                                && orientation == Configuration.ORIENTATION_LANDSCAPE
                            ) {
                                context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStartLandscape)
                            } else {
                                context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStart)
                            }
                            topMargin = 0
                        }
                    }

                    else -> {
                        cardContainer?.layoutParams = LinearLayout.LayoutParams(
                            contentWidth, height + context.resources.getDimensionPixelSize(
                                PersonalDimenIds.cardExtraHeight
                            )
                        ).apply {
                            marginStart = if (DisplayUtils.isTablet()
                                && orientation == Configuration.ORIENTATION_LANDSCAPE
                            ) {
                                contentWidth +
                                        context.resources.getDimensionPixelSize(PersonalDimenIds.cardSpacing) +
                                        context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStartLandscape)
                            } else {
                                contentWidth +
                                        context.resources.getDimensionPixelSize(PersonalDimenIds.cardSpacing) +
                                        context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStart)
                            }
                            topMargin = 0
                        }
                    }
                }
            }

            // Three cards. Style 0 makes a tall left card; styles 1 and 2 lay out identically.
            3 -> {
                // Tall height here is 2 × height + cardSpacing + 2 × cardExtraHeight, so it spans
                // two cells that each carry the extra height.
                when (imageStyle) {
                    0 -> {
                        cardContainer?.layoutParams = LinearLayout.LayoutParams(
                            contentWidth,
                            height * 2 +
                                    context.resources.getDimensionPixelSize(PersonalDimenIds.cardSpacing) +
                                    context.resources.getDimensionPixelSize(PersonalDimenIds.cardExtraHeight) * 2
                        ).apply {
                            topMargin = 0
                            marginStart = if (DisplayUtils.isTablet()
                                && orientation == Configuration.ORIENTATION_LANDSCAPE
                            ) {
                                context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStartLandscape)
                            } else {
                                context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStart)
                            }
                        }
                    }

                    // Id 0 is the tall left card. Other ids go in the right column, stacked by
                    // parity.
                    1 -> {
                        when (id) {
                            0 -> {
                                cardContainer?.layoutParams = LinearLayout.LayoutParams(
                                    contentWidth,
                                    height * 2 +
                                            context.resources.getDimensionPixelSize(PersonalDimenIds.cardSpacing) +
                                            context.resources.getDimensionPixelSize(PersonalDimenIds.cardExtraHeight) * 2
                                ).apply {
                                    topMargin = 0
                                    marginStart = if (DisplayUtils.isTablet()
                                        && orientation == Configuration.ORIENTATION_LANDSCAPE
                                    ) {
                                        context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStartLandscape)
                                    } else {
                                        context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStart)
                                    }
                                }
                            }

                            else -> {
                                cardContainer?.layoutParams = LinearLayout.LayoutParams(
                                    contentWidth,
                                    height + context.resources.getDimensionPixelSize(PersonalDimenIds.cardExtraHeight)
                                ).apply {
                                    marginStart = if (DisplayUtils.isTablet()
                                        && orientation == Configuration.ORIENTATION_LANDSCAPE
                                    ) {
                                        contentWidth +
                                                context.resources.getDimensionPixelSize(PersonalDimenIds.cardSpacing) +
                                                context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStartLandscape)
                                    } else {
                                        contentWidth +
                                                context.resources.getDimensionPixelSize(PersonalDimenIds.cardSpacing) +
                                                context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStart)
                                    }
                                    // Even ids drop to the second row, height + cardSpacing +
                                    // cardExtraHeight down (480 + 24 + 40 = 544 with an extra
                                    // height of 40); odd ids stay at the top.
                                    topMargin = when (id % 2) {
                                        0 -> {
                                            height +
                                                    context.resources.getDimensionPixelSize(PersonalDimenIds.cardSpacing) +
                                                    context.resources.getDimensionPixelSize(PersonalDimenIds.cardExtraHeight)
                                        }

                                        else -> {
                                            0
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Same placement as style 1 for three cards.
                    2 -> {
                        when (id) {
                            0 -> {
                                cardContainer?.layoutParams = LinearLayout.LayoutParams(
                                    contentWidth,
                                    height * 2 +
                                            context.resources.getDimensionPixelSize(PersonalDimenIds.cardSpacing) +
                                            context.resources.getDimensionPixelSize(PersonalDimenIds.cardExtraHeight) * 2
                                ).apply {
                                    topMargin = 0
                                    marginStart = if (DisplayUtils.isTablet()
                                        && orientation == Configuration.ORIENTATION_LANDSCAPE
                                    ) {
                                        context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStartLandscape)
                                    } else {
                                        context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStart)
                                    }
                                }
                            }

                            else -> {
                                cardContainer?.layoutParams = LinearLayout.LayoutParams(
                                    contentWidth,
                                    height + context.resources.getDimensionPixelSize(PersonalDimenIds.cardExtraHeight)
                                ).apply {
                                    marginStart = if (DisplayUtils.isTablet()
                                        && orientation == Configuration.ORIENTATION_LANDSCAPE
                                    ) {
                                        contentWidth +
                                                context.resources.getDimensionPixelSize(PersonalDimenIds.cardSpacing) +
                                                context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStartLandscape)
                                    } else {
                                        contentWidth +
                                                context.resources.getDimensionPixelSize(PersonalDimenIds.cardSpacing) +
                                                context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStart)
                                    }
                                    topMargin = when (id % 2) {
                                        0 -> {
                                            height +
                                                    context.resources.getDimensionPixelSize(PersonalDimenIds.cardSpacing) +
                                                    context.resources.getDimensionPixelSize(PersonalDimenIds.cardExtraHeight)
                                        }

                                        else -> {
                                            0
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Four cards. Tall cards here add no cardExtraHeight, and the bottom row starts at 2 ×
            // height + 2 × cardSpacing.
            4 -> {
                when (imageStyle) {
                    0 -> {
                        cardContainer?.layoutParams = LinearLayout.LayoutParams(
                            contentWidth,
                            height * 2 + context.resources.getDimensionPixelSize(PersonalDimenIds.cardSpacing)
                        ).apply {
                            topMargin = 0
                            marginStart = if (DisplayUtils.isTablet()
                                && orientation == Configuration.ORIENTATION_LANDSCAPE
                            ) {
                                context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStartLandscape)
                            } else {
                                context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStart)
                            }
                        }
                    }

                    // Ids 0 and 1 are tall cards in the left and right columns; any other id goes
                    // to the bottom row.
                    1 -> {
                        when (id) {
                            0 -> {
                                cardContainer?.layoutParams = LinearLayout.LayoutParams(
                                    contentWidth,
                                    height * 2 +
                                            context.resources.getDimensionPixelSize(PersonalDimenIds.cardSpacing)
                                ).apply {
                                    topMargin = 0
                                    marginStart = if (DisplayUtils.isTablet()
                                        && orientation == Configuration.ORIENTATION_LANDSCAPE
                                    ) {
                                        context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStartLandscape)
                                    } else {
                                        context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStart)
                                    }
                                }
                            }

                            1 -> {
                                cardContainer?.layoutParams = LinearLayout.LayoutParams(
                                    contentWidth,
                                    height * 2 +
                                            context.resources.getDimensionPixelSize(PersonalDimenIds.cardSpacing)
                                ).apply {
                                    topMargin = 0
                                    marginStart = if (DisplayUtils.isTablet()
                                        && orientation == Configuration.ORIENTATION_LANDSCAPE
                                    ) {
                                        contentWidth +
                                                context.resources.getDimensionPixelSize(PersonalDimenIds.cardSpacing) +
                                                context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStartLandscape)
                                    } else {
                                        contentWidth +
                                                context.resources.getDimensionPixelSize(PersonalDimenIds.cardSpacing) +
                                                context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStart)
                                    }
                                }
                            }

                            else -> {
                                cardContainer?.layoutParams = LinearLayout.LayoutParams(
                                    contentWidth,
                                    height + context.resources.getDimensionPixelSize(PersonalDimenIds.cardExtraHeight)
                                ).apply {
                                    // With height 480 and spacing 24 the bottom row starts 1008 px
                                    // down.
                                    topMargin = height * 2 +
                                            context.resources.getDimensionPixelSize(PersonalDimenIds.cardSpacing) * 2
                                    marginStart = if (DisplayUtils.isTablet()
                                        && orientation == Configuration.ORIENTATION_LANDSCAPE
                                    ) {
                                        // Even ids take the left column and odd ids the right.
                                        if (id % 2 == 0) {
                                            context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStartLandscape)
                                        } else {
                                            contentWidth +
                                                    context.resources.getDimensionPixelSize(PersonalDimenIds.cardSpacing) +
                                                    context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStartLandscape)
                                        }
                                    } else {
                                        if (id % 2 == 0) {
                                            context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStart)
                                        } else {
                                            contentWidth +
                                                    context.resources.getDimensionPixelSize(PersonalDimenIds.cardSpacing) +
                                                    context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStart)
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // All ids go in the bottom row, with the column chosen by parity as in style
                    // 1.
                    2 -> {
                        cardContainer?.layoutParams = LinearLayout.LayoutParams(
                            contentWidth,
                            height + context.resources.getDimensionPixelSize(PersonalDimenIds.cardExtraHeight)
                        ).apply {
                            topMargin = height * 2 +
                                    context.resources.getDimensionPixelSize(PersonalDimenIds.cardSpacing) * 2
                            marginStart = if (DisplayUtils.isTablet()
                                && orientation == Configuration.ORIENTATION_LANDSCAPE
                            ) {
                                if (id % 2 == 0) {
                                    context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStartLandscape)
                                } else {
                                    contentWidth +
                                            context.resources.getDimensionPixelSize(PersonalDimenIds.cardSpacing) +
                                            context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStartLandscape)
                                }
                            } else {
                                if (id % 2 == 0) {
                                    context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStart)
                                } else {
                                    contentWidth +
                                            context.resources.getDimensionPixelSize(PersonalDimenIds.cardSpacing) +
                                            context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStart)
                                }
                            }
                        }
                    }
                }
            }

            // Five cards. Style 0 is a tall left card, style 1 stacks plain cells in the right
            // column, and style 2 fills the bottom row.
            5 -> {
                when (imageStyle) {
                    0 -> {
                        cardContainer?.layoutParams = LinearLayout.LayoutParams(
                            contentWidth,
                            height * 2 + context.resources.getDimensionPixelSize(PersonalDimenIds.cardSpacing)
                        ).apply {
                            topMargin = 0
                            marginStart = if (DisplayUtils.isTablet()
                                && orientation == Configuration.ORIENTATION_LANDSCAPE
                            ) {
                                context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStartLandscape)
                            } else {
                                context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStart)
                            }
                        }
                    }

                    // Cells are exactly one row tall with no extra height; id 1 stays at the top
                    // and any other id is pushed down by height + cardSpacing.
                    1 -> {
                        cardContainer?.layoutParams = LinearLayout.LayoutParams(
                            contentWidth,
                            height
                        ).apply {
                            marginStart = if (DisplayUtils.isTablet()
                                && orientation == Configuration.ORIENTATION_LANDSCAPE
                            ) {
                                contentWidth +
                                        context.resources.getDimensionPixelSize(PersonalDimenIds.cardSpacing) +
                                        context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStartLandscape)
                            } else {
                                contentWidth +
                                        context.resources.getDimensionPixelSize(PersonalDimenIds.cardSpacing) +
                                        context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStart)
                            }
                            topMargin = if (id != 1) {
                                height + context.resources.getDimensionPixelSize(PersonalDimenIds.cardSpacing)
                            } else {
                                0
                            }
                        }
                    }

                    // Column parity is the reverse of the four-card case: odd ids take the left
                    // column and even ids the right.
                    2 -> {
                        cardContainer?.layoutParams = LinearLayout.LayoutParams(
                            contentWidth,
                            height + context.resources.getDimensionPixelSize(PersonalDimenIds.cardExtraHeight)
                        ).apply {
                            topMargin = height * 2 +
                                    context.resources.getDimensionPixelSize(PersonalDimenIds.cardSpacing) * 2
                            marginStart = if (DisplayUtils.isTablet()
                                && orientation == Configuration.ORIENTATION_LANDSCAPE
                            ) {
                                if (id % 2 != 0) {
                                    context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStartLandscape)
                                } else {
                                    contentWidth +
                                            context.resources.getDimensionPixelSize(PersonalDimenIds.cardSpacing) +
                                            context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStartLandscape)
                                }
                            } else {
                                if (id % 2 != 0) {
                                    context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStart)
                                } else {
                                    contentWidth +
                                            context.resources.getDimensionPixelSize(PersonalDimenIds.cardSpacing) +
                                            context.resources.getDimensionPixelSize(PersonalDimenIds.pageMarginStart)
                                }
                            }
                        }
                    }
                }
            }

            else -> {
                // Counts outside 1 to 5 get a plain cell with no margins.
                cardContainer?.layoutParams = LinearLayout.LayoutParams(
                    contentWidth,
                    height
                )
            }
        }
    }

    /**
     * Recomputes the width only when the orientation differs from the cached one. A null
     * configuration resets to portrait and forces a recompute.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)

        // Any value other than landscape is stored as portrait, but the change test compares the
        // raw value, so an undefined orientation still triggers a recompute.
        val newOrientation = if (newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Configuration.ORIENTATION_LANDSCAPE
        } else {
            Configuration.ORIENTATION_PORTRAIT
        }
        if (newConfig == null || orientation != newConfig.orientation) {
            orientation = newOrientation
            updateWidth()
        }
    }

    /**
     * Each measure pass first refreshes the width and the container params, so the children are
     * measured with the current window size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        updateWidth()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Compares the title's full single-line text width with the width it was measured at, to
        // choose the bottom margin.
        val textForJudge = titleView?.paint?.measureText(titleView?.text.toString())
        val textViewWidth = titleView?.measuredWidth

        if(textForJudge != null && textViewWidth != null) {
            // The cast requires the title's parent in the inflated layout to give it FrameLayout
            // params.
            val params = titleView?.layoutParams as FrameLayout.LayoutParams
            // A text wider than its view gets titleMarginBottomLong; otherwise titleMarginBottom
            // is used.
            params.bottomMargin = if(textForJudge > textViewWidth){
                context.resources.getDimensionPixelSize(PersonalDimenIds.titleMarginBottomLong)
            } else{
                context.resources.getDimensionPixelSize(PersonalDimenIds.titleMarginBottom)
            }
            titleView?.layoutParams = params
        }

    }

    /**
     * The background becomes visible even when the drawable is null.
     */
    fun setBackgroundLayerDrawable(drawable: Drawable?) {
        backgroundLayer?.visibility = VISIBLE
        backgroundLayer?.setImageDrawable(drawable)
    }

    /**
     * The background drawable updated as new style as the call.
     *
     * @param backgroundResource The resource as the drawable number
     * want to use as the drawable of card.
     */
    public fun setBackgroundLayerDrawableRes(@DrawableRes backgroundResource: Int) {
        // Loads the drawable through the context and shows it.
        setBackgroundLayerDrawable(context.getDrawable(backgroundResource))
    }

    /**
     * Only stores the value; it takes effect at the next applyLayoutParams or bindItem.
     */
    public fun setImageStyle(imageStyle: Int) {
        this.imageStyle = imageStyle
    }

    public fun setIsNeedCorner(isNeedCorner: Boolean) {
        cardContainer?.setNeedCorner(isNeedCorner)
    }

    public fun setOnActionSelectedListener(listener: OnActionSelectedListener?) {
        this.actionListener = listener
    }

    /**
     * To bind the item to specify view.
     *
     * @param personalCardItem Card item which need to be specified.
     */
    public fun setPersonalCardItem(personalCardItem: PersonalCardItem) {
        // Order matters: the id, count and style are set before bindItem and applyLayoutParams,
        // which read them.
        this.personalCardItem = personalCardItem
        // The card type becomes the view id, which selects the column and row within
        // applyLayoutParams.
        id = personalCardItem.cardType
        // The background is set before the text color, so setTextColor can pick a color against
        // the new drawable.
        setBackgroundLayerDrawable(personalCardItem.resolveIcon(context))
        val labelColor = personalCardItem.labelColor

        // When the label color equals ColorStateList.valueOf(Int.MAX_VALUE), the theme's
        // label_color_main is used; otherwise the item's own color is used.
        val color = if(labelColor == ColorStateList.valueOf(Int.MAX_VALUE)){
            ResourcesCompat.getColorStateList(resources, ThemeColorIds.label_color_main, context.theme)
        }else{
            labelColor
        }
        setTextColor(color)
        // The span size is used as the total card count, and the item's order as the image style.
        setTotalCount(personalCardItem.spanSize)
        setImageStyle(personalCardItem.order)
        setCardTypeTitle(personalCardItem.getTitle(context))
        // Corner drawing on the container follows the item's enabled flag.
        setIsNeedCorner(personalCardItem.enabled)
        bindItem(personalCardItem)
        // Applies the final size and margins now that the count, style and id are all known.
        applyLayoutParams()
    }

    /**
     * To set the text color of the title.
     *
     * @param color Color value used to draw the title.
     */
    public fun setTextColor(color: ColorStateList?) {
        // The color is stored before the recompute, because updateTextColorFromDrawable reads this
        // field.
        textColor = color
        val updateColor = updateTextColorFromDrawable()
        // The color is applied directly only when there is no background drawable; with a
        // drawable, the title keeps the picked color, or its current color if the drawable has not
        // changed.
        if (updateColor == null && backgroundLayer?.drawable == null) {
            color?.let { titleView?.setTextColor(it) }
        }
    }

    /**
     * Only stores the count; layout and drawable type read it later.
     */
    fun setTotalCount(totalCount: Int) {
        this.totalCount = totalCount
    }

    /**
     * Callback invoked when the card is released after a press.
     */
    public interface OnActionSelectedListener {
        /**
         * Invoked from the touch handler on ACTION_UP, after the scale-back has started or been
         * deferred.
         */
        public fun onActionSelected()
    }

    /**
     * Bridges the view Animation and the ValueAnimator: the animator starts when the press
     * animation starts, and a null animator is ignored.
     */
    private class StartAnimatorListener(val animator: ValueAnimator?) : AnimationListenerAdapter() {
        override fun onAnimationStart(animation: Animation) {
            animator?.start()
        }
    }

    companion object {
        /**
         * The COMMON constant holds "small", which is the value exposed through
         * obtainedDrawableType.
         */
        private const val COMMON = "small"
        private const val LARGE = "large"
        /**
         * Scale the card shrinks to while pressed, shared by the view animation and the
         * ValueAnimator.
         */
        private const val PRESSED_SCALE = 0.92f
        /**
         * Starting value of the scale field before any press has run.
         */
        private const val DEFAULT_SCALE = 1.0f
    }
}
