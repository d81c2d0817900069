/*
 * Supplies a two-item RecyclerView list. Position 0 is bound through WcViewHolder and, when the
 * wallpaper check passes, opens a palette panel on click. Position 1 is bound through CcViewHolder
 * and opens a picker. Both items read and update the view model's itemChosenState under one group
 * id: onBindViewHolder sets the title's selected flag, then animateSelection either animates a
 * changed state or snaps the two background views to their end alpha. The darkMode and panelOpen
 * fields are shared between binding and click listeners, and refreshDarkMode rebinds everything
 * when a fresh wallpaper check disagrees with the stored darkMode.
 */
package com.oplus.lordenor.vallerel.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.RecyclerView
import com.oplus.lordenor.common.TextViewExtensions
import com.oplus.lordenor.common.TextViewUtils
import com.oplus.lordenor.vallerel.ColorIds
import com.oplus.lordenor.vallerel.DimenIds
import com.oplus.lordenor.vallerel.ValleRelPalettePanel
import com.oplus.lordenor.vallerel.ValleRelStringIds
import com.oplus.lordenor.vallerel.util.ValleRelAnimHelper
import com.oplus.lordenor.vallerel.util.ValleRelPrefsUtil
import com.oplus.lordenor.vallerel.util.WallpaperUtil
import com.oplus.lordenor.vallerel.view.BindingViewHolder
import com.oplus.lordenor.vallerel.view.ValleRelPickController
import com.oplus.lordenor.vallerel.viewmodel.ColorResourceIds
import com.oplus.lordenor.vallerel.viewmodel.ValleRelViewModel
import databinding.CcItemBinding
import databinding.WcItemBinding
import listener.OnSingleClickListener

/**
 * Adapter for the personal color items.
 * Position 0: wallpaper color
 * Position 1: custom color
 */
class ValleRelPersonalAdapter(private val mViewModel: ValleRelViewModel) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Group key passed with the position to every itemChosenState call in this adapter.
         */
        private const val PERSONAL_GROUP_ID = 1
    }

    /**
     * Holds the last result of WallpaperUtil.isStaticWallpaper taken while binding item 0; the
     * click listener and refreshDarkMode both read it.
     */
    private var darkMode: Boolean = false
    /**
     * Set when the palette panel is shown and cleared by its dismiss listener, so clicks while it
     * is open do not show a second panel.
     */
    private var panelOpen: Boolean = false

    override fun getItemViewType(position: Int): Int {
        // Only position 0 gets view type 0; every other position, which given getItemCount is just
        // 1, gets type 1.
        return if (position == 0) 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type picks the binding: 0 inflates the wc layout, anything else the cc layout.
        return if (viewType == 0) {
            val binding = WcItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            WcViewHolder(binding)
        } else {
            val binding = CcItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            CcViewHolder(binding)
        }
    }

    /**
     * Fixed count; it does not vary with view model data.
     */
    override fun getItemCount() = 2

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Branches on view type rather than position, which matches getItemViewType.
        when (holder.itemViewType) {
            0 -> {
                (holder as WcViewHolder).bindData(mViewModel, position)

                // Play the hint animation once, before the item is first drawn
                if (twinkleEnabled && !mViewModel.prefsEnabled) {
                    // doOnPreDraw defers the animation until the view is about to draw. Setting
                    // prefsEnabled inside the block and persisting the tip flag keeps later binds
                    // from queuing it again.
                    holder.binding.twinkleView.doOnPreDraw {
                        ValleRelAnimHelper.playShowAnimation(holder.binding.twinkleView)
                        mViewModel.prefsEnabled = true
                        ValleRelPrefsUtil.getInstance(holder.binding.twinkleView.context)
                            .markWallpaperColorAnimTipShown()
                    }
                }

                val container = holder.binding.wcItem
                // Re-evaluated on each bind of item 0. For example, a static wallpaper gives alpha
                // 1.0 and a click that opens the panel; otherwise alpha is 0.3 and a click shows a
                // toast.
                darkMode = WallpaperUtil.isStaticWallpaper(container.context)
                container.alpha = if (darkMode) 1.0f else 0.3f
                // Each bind replaces the previous listener; it reads darkMode at click time, not
                // at bind time.
                container.setOnClickListener(object : OnSingleClickListener() {
                    override fun onSingleClick() {
                        if (darkMode) {
                            if (!panelOpen) {
                                panelOpen = true
                                ValleRelPalettePanel(container.context, mViewModel).apply {
                                    setDismissListener { panelOpen = false }
                                    showPanel()
                                }
                            }
                        } else {
                            Toast.makeText(
                                container.context,
                                container.context.getString(ValleRelStringIds.unavailableTip),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                })
                // The title's selected flag follows the current chosen state directly; the
                // background views are handled by animateSelection.
                holder.binding.wcTitle.isSelected =
                    mViewModel.itemChosenState.isItemChosenNow(PERSONAL_GROUP_ID, position)
                animateSelection(holder.binding.wcSelectedBg, holder.binding.wcGrayBorder, position)
            }

            else -> {
                (holder as CcViewHolder).bindData(mViewModel, position)

                val container = holder.binding.ccItem
                // Repeat clicks are guarded by the picker's own isDialogShowing flag rather than
                // by panelOpen.
                container.setOnClickListener(object : OnSingleClickListener() {
                    override fun onSingleClick() {
                        if (!ValleRelPickController.isDialogShowing) {
                            ValleRelPickController.showPicker(container.context, mViewModel)
                        }
                    }
                })
                holder.binding.ccTitle.isSelected =
                    mViewModel.itemChosenState.isItemChosenNow(PERSONAL_GROUP_ID, position)
                animateSelection(holder.binding.ccSelectedBg, holder.binding.ccGrayBorder, position)
            }
        }
    }

    /**
     * Read in onBindViewHolder; it must be set before item 0 is bound for the hint animation to be
     * considered.
     */
    private var twinkleEnabled = false
    fun setTwinkleEnabled(enabled: Boolean) {
        twinkleEnabled = enabled
    }

    /**
     * Rebinds both items only when the wallpaper check differs from the value stored at the last
     * bind of item 0. Before any bind darkMode is false, so a true result triggers a rebind.
     */
    fun refreshDarkMode(context: Context) {
        if (darkMode != WallpaperUtil.isStaticWallpaper(context)) {
            notifyDataSetChanged()
        }
    }

    fun getPersonalTag(position: Int): String {
        // Example: position 1 yields "Personal-1", the tag handed to the selection animation.
        return "Personal-$position"
    }

    private fun animateSelection(frontView: View, backView: View, position: Int) {
        // Animates only when the chosen state differs from the recorded old state; updateOldState
        // records the new state before the animation starts.
        if (mViewModel.itemChosenState.isStateChanged(PERSONAL_GROUP_ID, position)) {
            val isSelected = mViewModel.itemChosenState.isItemChosenNow(PERSONAL_GROUP_ID, position)
            mViewModel.itemChosenState.updateOldState(PERSONAL_GROUP_ID, position)
            ValleRelAnimHelper.playSelectionAnimation(
                frontView, backView, isSelected, getPersonalTag(position)
            )
        } else {
            // With no change, both views are set straight to their end state: a chosen item shows
            // frontView and hides backView, and an unchosen one does the reverse.
            if (mViewModel.itemChosenState.isItemChosenNow(PERSONAL_GROUP_ID, position)) {
                backView.alpha = 0f
                frontView.alpha = 1f
            } else {
                backView.alpha = 1f
                frontView.alpha = 0f
            }
        }
    }

    /**
     * Binds item 0's title size, style, text, colour and content description from extraThemeIds by
     * position, then tints the selected background.
     */
    class WcViewHolder(val binding: WcItemBinding) : BindingViewHolder(binding) {
        fun bindData(vm: ValleRelViewModel, position: Int) {
            val button = binding.wcTitle
            val textSize = button.context.resources.getDimension(DimenIds.itemTextSize)
            TextViewUtils.setTextSizeScaled(textSize, button)
            TextViewExtensions.applyTextStyle(button, button)
            button.setText(ColorResourceIds.extraThemeIds[position])
            val textColor = button.resources.getColorStateList(ColorIds.itemTextColor, button.context.theme)
            button.setTextColor(textColor)

            binding.wcItem.contentDescription =
                binding.wcItem.resources.getString(ColorResourceIds.extraThemeIds[position])

            // The tint is applied only when getWallpaperColor(0) returns a colour; on null the
            // background keeps its current tint.
            val mainColor = vm.colorManager.getWallpaperColor(0)
            if (mainColor != null) {
                val drawable = binding.wcSelectedBg.background
                drawable?.setTint(mainColor)
            }
        }
    }

    /**
     * Binds item 1's title the same way as WcViewHolder, and also draws the custom colour swatch
     * with its chosen state.
     */
    class CcViewHolder(val binding: CcItemBinding) : BindingViewHolder(binding) {
        fun bindData(vm: ValleRelViewModel, position: Int) {
            val button = binding.ccTitle
            val textSize = button.context.resources.getDimension(DimenIds.itemTextSize)
            TextViewUtils.setTextSizeScaled(textSize, button)
            TextViewExtensions.applyTextStyle(button, button)
            button.setText(ColorResourceIds.extraThemeIds[position])
            val textColor = button.resources.getColorStateList(ColorIds.itemTextColor, button.context.theme)
            button.setTextColor(textColor)

            val customColor = vm.colorManager.getCustomColor()
            // The swatch gets the custom colour together with whether this position is chosen now.
            binding.ccColorView.updateColor(customColor, vm.itemChosenState.isItemChosenNow(PERSONAL_GROUP_ID, position))
            val drawable = binding.ccSelectedBg.background
            // Unlike item 0, the tint is applied without a null check on the colour.
            drawable?.setTint(customColor)

            binding.ccItem.contentDescription =
                binding.ccItem.resources.getString(ColorResourceIds.extraThemeIds[position])
        }
    }
}
