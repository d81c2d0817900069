/*
 * Drives a grid preview of app icons and their labels. It crossfades each cell from a previous
 * icon set to a new one, and fades labels in or out when label visibility changes. setEntities
 * fills the current list while displayList keeps the icons last shown, and bind draws the old icon
 * from displayList and the new one from entities. Once the last position binds, the snapshot is
 * refreshed and the transition flag cleared. Label font size and color come from LiveData
 * observers registered per label and removed by clearObservers.
 */
package com.oplus.lordenor.icon

import android.animation.AnimatorSet
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.oplus.lordenor.R
import app.icon.ColorSource
import app.icon.FeatureFlags
import app.icon.IconLayoutConfig
import app.icon.IconStyleAnimator
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.icon.entity.PreviewIconEntity

/**
 * Requires a FragmentActivity context, since the init block casts it to obtain the shared view
 * model.
 */
class IxbeVioStyleAdapter(context: Context) : RecyclerView.Adapter<IxbeVioStyleAdapter.IconViewHolder>() {
    private val context: Context
    private val viewModel: IxbeVioStyleViewModel
    private var viewModelObserver: Observer<Boolean>
    /**
     * True while binds should crossfade old icons to new ones; cleared when the last position is
     * bound.
     */
    private var isIconTransitioning = false
    private var mColumns = 0
    private var mRows = 0
    /**
     * Stays true until the last position is first bound, which suppresses label fades during the
     * initial pass.
     */
    private var isAnimatingIcon = true
    /**
     * Label visibility last applied; a difference from isTextVisible selects a fade in or a fade
     * out.
     */
    private var isAnimatingText = true
    private var isTextVisible = true
    /**
     * Has five slots, so loadFontSizes must get no more than five entries, and fontSizeLiveData
     * values index this array.
     */
    private val fontSizes = FloatArray(5)
    /**
     * Current icons, the source of incoming images and of the item count.
     */
    private val entities = ArrayList<PreviewIconEntity?>()
    /**
     * Snapshot of the icons last shown, the source of the outgoing image during a swap.
     */
    private val displayList = ArrayList<PreviewIconEntity?>()
    /**
     * Keyed by label view, so each view gets at most one observer of each kind.
     */
    private val fontSizeObservers = HashMap<TextView, Observer<Int>>()
    private val colorObservers = HashMap<TextView, Observer<Int>>()
    /**
     * Columns per row, used to derive a position's row for the swap delay.
     */
    private var spanCount = 4
    private var isFeatureEnabled = true
    private val mAppearInterpolator: PathInterpolator
    private val mDisappearInterpolator: PathInterpolator

    init {
        mAppearInterpolator = PathInterpolator(0.33f, 0.0f, 0.83f, 1.0f)
        mDisappearInterpolator = PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f)
        this.context = context
        // The view model is scoped to the activity, so the adapter and the activity share the same
        // LiveData.
        viewModel = ViewModelProvider(context as FragmentActivity).get(IxbeVioStyleViewModel::class.java)
        viewModelObserver = Observer { aBoolean: Boolean -> isTextVisible = aBoolean }
        // observeForever has no lifecycle owner, so this observer stays registered until
        // refreshObservers removes it.
        viewModel.enabledLiveData.observeForever(viewModelObserver)
        loadFontSizes()
        spanCount = IconLayoutConfig.computeColumnCount(context)
        isFeatureEnabled = FeatureFlags.isEnabled()
    }

    override fun onBindViewHolder(icons: IconViewHolder, i: Int) {
        // Marks the holder non-recyclable, so RecyclerView won't reuse it for another position.
        icons.setIsRecyclable(false)
        icons.bind(i)
    }

    /**
     * Partial rebind reads only the first payload, and anything other than a list falls back to a
     * full bind.
     */
    override fun onBindViewHolder(iconViewHolder: IconViewHolder, i: Int, list: MutableList<Any>) {
        if (list.isEmpty()) {
            onBindViewHolder(iconViewHolder, i)
            return
        }
        val changes = list[0] as? MutableList<*>
        if (changes == null) {
            onBindViewHolder(iconViewHolder, i)
            return
        }
        // If both markers are present, only the icon is updated.
        if (changes.contains("icon changed")) {
            iconViewHolder.animateNewIcon(i)
        } else if (changes.contains("text changed")) {
            iconViewHolder.animateAppName(i)
        }
    }

    /**
     * Picks the compact layout first, then tablet, else the default; each layout must contain
     * root_view, app_name, old_image and new_image.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): IconViewHolder {
        val view: View
        if (DisplayUtils.isCompactClosed(context)) {
            view = LayoutInflater.from(context).inflate(R.layout.ux_icon_style_item_compact, viewGroup, false)
        } else if (DisplayUtils.isTablet()) {
            view = LayoutInflater.from(context).inflate(R.layout.ux_icon_style_item_tablet, viewGroup, false)
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.ux_icon_style_item, viewGroup, false)
        }
        return IconViewHolder(view)
    }

    /**
     * Copies the new list but does not notify RecyclerView, so the caller must trigger the rebind.
     */
    fun setEntities(list: ArrayList<out PreviewIconEntity?>) {
        entities.clear()
        for (iconEntity in list) {
            entities.add(iconEntity)
        }
        // Before the first pass ends, the snapshot is taken at once so old and new icons match;
        // afterwards displayList keeps the previous set for the crossfade.
        if (isAnimatingIcon) {
            refreshDisplayList()
        }
        // observeAppName re-registers the dropped observers on the next bind.
        clearObservers()
    }

    /**
     * Saves the visibility in effect before the change. For example, visible then
     * updateTextVisible(false) gives isAnimatingText true and isTextVisible false, which starts a
     * fade out on the next bind.
     */
    fun updateTextVisible(z: Boolean) {
        isAnimatingText = isTextVisible
        isTextVisible = z
    }

    fun setTransitioning(z: Boolean) {
        isIconTransitioning = z
        // During the first pass, aligns the two visibility flags so that no label fade starts.
        if (isAnimatingIcon) {
            isAnimatingText = isTextVisible
        }
    }

    /**
     * Removes every font size and color observer and empties both maps; the forever observer on
     * enabledLiveData is left in place.
     */
    fun clearObservers() {
        for (observer in fontSizeObservers.values) {
            viewModel.fontSizeLiveData.removeObserver(observer)
        }
        fontSizeObservers.clear()
        for (observer2 in colorObservers.values) {
            ColorSource.getColorLiveData()
                .removeObserver(observer2)
        }
        colorObservers.clear()
    }

    /**
     * Marks the current icons as shown, so later binds without a transition draw the same icon in
     * both views.
     */
    fun refreshDisplayList() {
        displayList.clear()
        for (iconEntity in entities) {
            displayList.add(iconEntity)
        }
        mColumns = IconLayoutConfig.iconSize
        mRows = IconLayoutConfig.foregroundSize
    }

    /**
     * Registers only when the context is an IxbeVioStyleActivity; the observers follow its
     * lifecycle, and any exception is logged rather than thrown.
     */
    fun observeAppName(textView: TextView) {
        if (context is IxbeVioStyleActivity) {
            try {
                if (fontSizeObservers[textView] == null) {
                    val observer =
                        Observer { num: Int -> textView.setTextSize(1, fontSizes[num]) }
                    viewModel.fontSizeLiveData.observe(context as IxbeVioStyleActivity, observer)
                    fontSizeObservers.put(textView, observer)
                }
                if (colorObservers[textView] == null) {
                    val observer2 =
                        Observer { num: Int -> textView.setTextColor(num) }
                    ColorSource.getColorLiveData()
                        .observe(context as IxbeVioStyleActivity, observer2)
                    colorObservers.put(textView, observer2)
                }
            } catch (e: Exception) {
                Log.e(TAG, "error: " + e.message)
            }
        }
    }

    /**
     * A null entity yields a null drawable, which clears the image.
     */
    fun bindIconImage(i: Int, imageView: ImageView) {
        imageView.setImageDrawable(entities[i]?.mDrawable)
    }

    override fun getItemCount(): Int {
        return entities.size
    }

    /**
     * Call once the adapter is done, since the forever observer otherwise keeps this adapter
     * referenced from the view model.
     */
    fun refreshObservers() {
        clearObservers()
        viewModel.enabledLiveData.removeObserver(viewModelObserver)
    }

    /**
     * Each cell holds an outgoing icon view, an incoming icon view and the label.
     */
    inner class IconViewHolder(view: View?) :
        RecyclerView.ViewHolder((view)!!) {
        private val appNameView: TextView
        private val newImageView: ImageView
        private val oldImageView: ImageView
        private val rootView: LinearLayout

        init {
            rootView = itemView.findViewById(R.id.root_view)
            appNameView = rootView.findViewById(R.id.app_name)
            oldImageView = rootView.findViewById(R.id.old_image)
            newImageView = rootView.findViewById(R.id.new_image)
        }

        fun animateNewIcon(i: Int) {
            newImageView.alpha = 1.0f
            oldImageView.alpha = 1.0f
            bindIconImage(i, newImageView)
            // Hides the old icon at once, with no crossfade.
            oldImageView.alpha = 0.0f
            // As in bind, the last position ends the transition and snapshots the new set.
            if (i == entities.size - 1) {
                isIconTransitioning = false
                refreshDisplayList()
            }
        }

        /**
         * Handles a text-only payload with the same fade rules as bind, without changing the label
         * text or forcing its alpha.
         */
        fun animateAppName(i: Int) {
            observeAppName(appNameView)
            if (!isAnimatingIcon) {
                if (isTextVisible && !isAnimatingText) {
                    val fadeIn =
                        IconStyleAnimator.createAlphaAnimator(appNameView, 0.0f, 1.0f)
                    fadeIn.duration = IxbeVioStyleAdapter.APPEAR_DURATION
                    fadeIn.interpolator = mDisappearInterpolator
                    fadeIn.start()
                } else if (!isTextVisible && isAnimatingText) {
                    val fadeOut =
                        IconStyleAnimator.createAlphaAnimator(appNameView, 1.0f, 0.0f)
                    fadeOut.duration = IxbeVioStyleAdapter.DISAPPEAR_DURATION
                    fadeOut.interpolator = mAppearInterpolator
                    fadeOut.start()
                }
                // After the last label is handled, the new visibility counts as applied, so later
                // binds do not fade again.
                if (i == entities.size - 1) {
                    isAnimatingText = isTextVisible
                }
            }
            // The first pass ends once the last position has been bound.
            if (i != entities.size - 1 || !isAnimatingIcon) {
                return
            }
            isAnimatingIcon = false
        }

        /**
         * Images and transition state are handled before the bounds check; label text, observers
         * and fades follow.
         */
        fun bind(i: Int) {
            if (isIconTransitioning) {
                newImageView.alpha = 1.0f
                oldImageView.alpha = 1.0f
                bindImages(i, oldImageView, newImageView)
                // Row is position divided by spanCount; for example, with spanCount 4, position 9
                // is row 2.
                animateSwap(i, i / spanCount, oldImageView, newImageView)
            } else {
                bindImages(i, oldImageView, newImageView)
            }
            // Binding the last position ends the transition for all cells, so cells bound later
            // show matching icons without animation.
            if (i == entities.size - 1) {
                isIconTransitioning = false
                refreshDisplayList()
            }
            if (i >= entities.size) {
                return
            }
            val iconEntity = entities[i]
            appNameView.text = iconEntity?.label
            observeAppName(appNameView)
            if (!isAnimatingIcon) {
                // Fades in when the label was hidden and should now show, and fades out in the
                // reverse case; unchanged visibility starts no animation.
                if (isTextVisible && !isAnimatingText) {
                    val fadeIn =
                        IconStyleAnimator.createAlphaAnimator(appNameView, 0.0f, 1.0f)
                    fadeIn.duration = IxbeVioStyleAdapter.APPEAR_DURATION
                    fadeIn.interpolator = mDisappearInterpolator
                    fadeIn.start()
                } else if (!isTextVisible && isAnimatingText) {
                    val fadeOut =
                        IconStyleAnimator.createAlphaAnimator(appNameView, 1.0f, 0.0f)
                    fadeOut.duration = IxbeVioStyleAdapter.DISAPPEAR_DURATION
                    fadeOut.interpolator = mAppearInterpolator
                    fadeOut.start()
                }
                if (i == entities.size - 1) {
                    isAnimatingText = isTextVisible
                }
            }
            appNameView.alpha = if (isTextVisible) 1.0f else 0.0f
            if (i != entities.size - 1 || !isAnimatingIcon) {
                return
            }
            isAnimatingIcon = false
        }
    }

    /**
     * Runs scale and fade on both icons together: the old icon shrinks from 1.0 to 0.9 and fades
     * out, while the new one grows from 0.9 to 1.0 and fades in.
     */
    fun animateSwap(position: Int, row: Int, oldImage: ImageView, newImage: ImageView) {
        // Hides the new icon during the start delay, since bind left it at full alpha.
        newImage.alpha = 0.0f
        val newScale =
            IconStyleAnimator.createScaleAnimator(newImage, 0.9f, 1.0f)
        val newFade =
            IconStyleAnimator.createAlphaAnimator(newImage, 0.0f, 1.0f)
        val oldScale =
            IconStyleAnimator.createScaleAnimator(oldImage, 1.0f, 0.9f)
        val oldFade =
            IconStyleAnimator.createAlphaAnimator(oldImage, 1.0f, 0.0f)
        newScale.interpolator = mAppearInterpolator
        newFade.interpolator = mAppearInterpolator
        oldScale.interpolator = mDisappearInterpolator
        oldFade.interpolator = mDisappearInterpolator
        val animatorSet = AnimatorSet()
        // Rows further down start their swap later.
        var delay: Long
        // Row 0 starts at once, row 1 after 150 ms and any later row after 300 ms; for example,
        // with spanCount 4, position 5 is row 1.
        if (row != 0) {
            if (row != 1) {
                delay = 300
            } else {
                delay = 150
            }
        } else {
            delay = 0
        }
        animatorSet.startDelay = delay
        // The three with-links chain all four animators so they start together.
        animatorSet.play(oldScale).with(oldFade)
        animatorSet.play(oldFade).with(newFade)
        animatorSet.play(newFade).with(newScale)
        animatorSet.start()
    }

    /**
     * Copies the resource integers into fontSizes as floats, in order.
     */
    fun loadFontSizes() {
        val intArray = context.resources.getIntArray(R.array.base_text_view_font_size)
        val length = intArray.size
        for (i in 0 until length) {
            fontSizes[i] = intArray[i].toFloat()
        }
    }

    /**
     * The first view gets the snapshot icon and the second the current one; each is skipped when i
     * is beyond its list, which leaves its previous drawable.
     */
    fun bindImages(i: Int, imageView: ImageView, imageView2: ImageView) {
        if (i < entities.size) {
            imageView2.setImageDrawable(entities[i]?.mDrawable)
        }
        if (i < displayList.size) {
            imageView.setImageDrawable(
                displayList[i]?.mDrawable
            )
        }
    }

    companion object {
        /**
         * Label fade-in and fade-out durations in milliseconds.
         */
        const val APPEAR_DURATION: Long = 450
        const val DISAPPEAR_DURATION: Long = 400
        const val TAG = "IxbeVioStyleAdapter"
    }
}
