/*
 * Lists colour choices as RecyclerView items: an optional limited colour first, then one item per
 * material theme group, then a custom colour last. Each holder is created for one position. It is
 * sized either by the folding state or by a grid formula, then filled from the view model's colour
 * manager. Taps update the view model's chosen state and its config object. Assigning that object
 * back to the LiveData is what passes the change on. Selection shows through the alpha of two
 * background views, animated only when the chosen state reports a change since the last bind.
 */
package com.oplus.lordenor.vallerel.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.oplus.lordenor.common.DensityUtils
import com.oplus.lordenor.common.DeviceCompat
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.common.TextViewUtils
import com.oplus.lordenor.vallerel.ColorIds
import com.oplus.lordenor.vallerel.DimenIds
import com.oplus.lordenor.vallerel.IconIds
import com.oplus.lordenor.vallerel.MiscIds
import com.oplus.lordenor.vallerel.ValleRelStringIds
import com.oplus.lordenor.vallerel.util.MaterialIndexHelper
import com.oplus.lordenor.vallerel.util.ValleRelAnimHelper
import com.oplus.lordenor.vallerel.view.ValleRelPickController
import com.oplus.lordenor.vallerel.viewmodel.ColorResourceIds
import com.oplus.lordenor.vallerel.viewmodel.ValleRelViewModel
import databinding.ColorItemBinding
import listener.OnSingleClickListener

internal class ValleRelAdapter(mViewModel: ValleRelViewModel) :
    RecyclerView.Adapter<ValleRelAdapter.ColorGroupViewHolder>() {
    var viewModel: ValleRelViewModel = mViewModel

    class ColorGroupViewHolder(val binding: ColorItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Fills one item's thumbnail, selected-background tint, name and content description.
         * count is the adapter's item count and is used only to recognise the last position as the
         * custom colour.
         */
        fun bindData(vm: ValleRelViewModel, position: Int, count: Int) {
            val palette: List<Int>
            val colorManager = vm.colorManager
            // The limited and custom items repeat one colour five times, so their thumbnail draws
            // a single flat colour.
            if (vm.limitedColorEnabled && position == 0) {
                val limitedColor = colorManager.getLimitedColor()
                palette = listOf(
                    limitedColor,
                    limitedColor,
                    limitedColor,
                    limitedColor,
                    limitedColor
                )
                binding.colorGroupThumbnail.setColorGroup(palette)
                binding.groupSelectedBg.background.setTint(limitedColor)
                binding.colorGroupName.apply {
                    TextViewUtils.setTextSizeScaled(context.resources.getDimension(DimenIds.groupNameTextSize), this)
                    text = resources.getString(ValleRelStringIds.limitedColorName)
                    setTextColor(resources.getColorStateList(ColorIds.groupNameTextColor, context.theme))
                }
                binding.colorGroupRoot.contentDescription =
                    binding.colorGroupRoot.resources.getString(ValleRelStringIds.limitedColorName)
            } else if (position == count - 1) {
                val customColor = colorManager.getCustomColor()
                palette = listOf(
                    customColor,
                    customColor,
                    customColor,
                    customColor,
                    customColor
                )
                binding.colorGroupThumbnail.setColorGroup(palette)
                binding.groupSelectedBg.background.setTint(customColor)
                binding.colorGroupName.apply {
                    TextViewUtils.setTextSizeScaled(context.resources.getDimension(DimenIds.customNameTextSize), this)
                    text = resources.getString(ValleRelStringIds.customColorName)
                    setTextColor(resources.getColorStateList(ColorIds.groupNameTextColor, context.theme))
                }
                binding.colorGroupRoot.contentDescription =
                    binding.colorGroupRoot.resources.getString(ValleRelStringIds.customColorName)
            } else {
                // Theme groups start after the limited item when it is shown. With it enabled,
                // position 3 shows group 2.
                val groupId = if (vm.limitedColorEnabled) {
                    position - 1
                } else {
                    position
                }
                palette = colorManager.getGroupColor(binding.root.context, groupId)
                val isNightMode = DeviceCompat.isDarkMode(binding.root.context)
                // Both branches pick theme group 1, and only in dark mode. For example, palette
                // [a, b, c, d, e] becomes [e, b, c, d, a] and the selected background is tinted e.
                val isTwoTone = if (vm.limitedColorEnabled) {
                    isNightMode && position == 2
                } else {
                    isNightMode && position == 1
                }
                // Two-tone variant swaps the first and the last color of the group
                val twoToneList = ArrayList<Int>(palette.size)
                // The list is filled only for the two-tone case and is read only then; palette
                // itself keeps its order.
                if (isTwoTone) {
                    twoToneList.addAll(palette)
                    twoToneList[0] = palette[palette.size - 1]
                    twoToneList[palette.size - 1] = palette[0]
                }
                binding.colorGroupThumbnail.setColorGroup(
                    if (isTwoTone) twoToneList else palette
                )
                binding.groupSelectedBg.background?.setTint(
                    if (isTwoTone) twoToneList[0] else palette[0]
                )
                binding.colorGroupName.apply {
                    TextViewUtils.setTextSizeScaled(context.resources.getDimension(DimenIds.groupNameTextSize), this)
                    // groupId must fall inside materialThemeIds. The same string also becomes the
                    // content description below.
                    setText(ColorResourceIds.materialThemeIds[groupId])
                    setTextColor(resources.getColorStateList(ColorIds.groupNameTextColor, context.theme))
                }
                binding.colorGroupRoot.contentDescription = binding.colorGroupRoot.resources.getString(
                    ColorResourceIds.materialThemeIds[groupId]
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorGroupViewHolder {
        DensityUtils.adjustDensity(parent.context)
        val binding = ColorItemBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
        // Init state 1 sizes the items by the folding state, any other state uses the grid layout
        if (viewModel.initState == 1) {
            when (DisplayUtils.getFoldingState(parent.context)) {
                2 -> {
                    // Fold state 2 splits the parent width evenly over all items. With a 1000 px
                    // parent, 6 items and an 8 px gap, the five gaps take 40 px and each item gets
                    // 160 px.
                    val gap = parent.context.resources
                        .getDimensionPixelOffset(DimenIds.groupItemGap) * (itemCount - 1)
                    val width = (parent.measuredWidth - gap) / itemCount
                    val layoutParams = binding.colorGroupRoot.layoutParams as RecyclerView.LayoutParams
                    layoutParams.width = width
                    binding.colorGroupRoot.layoutParams = layoutParams
                }
                1 -> {
                    // Fold state 1 fits exactly four items across with three gaps, whatever the
                    // item count.
                    val gap = parent.context.resources
                        .getDimensionPixelOffset(DimenIds.groupItemGap) * 3
                    val width = (parent.measuredWidth - gap) / 4
                    val layoutParams = binding.colorGroupRoot.layoutParams as RecyclerView.LayoutParams
                    layoutParams.width = width
                    binding.colorGroupRoot.layoutParams = layoutParams
                }
                else -> {
                    // Do nothing
                }
            }
        } else {
            // Grid items carry their own background and hide the unselected background view, so
            // selection shows only through the selected one.
            binding.colorGroupRoot.setBackgroundResource(IconIds.colorGroupGridBackground)
            binding.groupUnselectedBg.visibility = View.GONE
            val edgeMargin = parent.context.resources.getDimensionPixelSize(DimenIds.gridEdgeMargin)
            val minGap = parent.context.resources.getDimensionPixelSize(DimenIds.gridItemGap)
            val column = parent.context.resources.getInteger(MiscIds.gridColumnCount)
            // Each gap between columns counts minGap twice. With 1080 px, 24 px edges, 8 px gap
            // and 4 columns, 1080 - 48 - 48 leaves 984, so each item is 246 px wide. The width
            // follows the parent's last measure pass.
            val width = (parent.measuredWidth - edgeMargin * 2 - minGap * 2 * (column - 1)) / column
            val layoutParams = binding.colorGroupRoot.layoutParams as RecyclerView.LayoutParams
            layoutParams.width = width
            layoutParams.height = parent.context.resources.getDimensionPixelSize(DimenIds.gridItemHeight)
            binding.colorGroupRoot.layoutParams = layoutParams
        }
        return ColorGroupViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ColorGroupViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * One item per theme group plus the custom item, and one more for the limited item when
     * enabled. bindData, buildItemTag and bindItem all rely on this count to find the last
     * position.
     */
    override fun getItemCount(): Int =
        if (viewModel.limitedColorEnabled) {
            ColorResourceIds.materialThemeIds.size + 2
        } else {
            ColorResourceIds.materialThemeIds.size + 1
        }

    /**
     * Every position gets its own view type, so RecyclerView never reuses a holder created for one
     * position at another position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Builds the tag handed to the selection animation. With the limited item enabled, position 0
     * in state 3 gives Limited-0-3, the last position in state 1 gives Personal-1-1, and position
     * 2 in state 0 gives ColorGroup-1-0. Without it, position 2 gives ColorGroup-2-0.
     */
    private fun buildItemTag(position: Int, state: Int): String =
        when {
            viewModel.limitedColorEnabled ->
                when (position) {
                    0 -> "Limited-$position-$state"
                    itemCount - 1 -> "Personal-1-$state"
                    else -> "ColorGroup-${position - 1}-$state"
                }
            position == itemCount - 1 -> "Personal-1-$state"
            else -> "ColorGroup-$position-$state"
        }

    private fun updateSelectionAlpha(
        selectedView: View,
        unselectedView: View,
        position: Int,
        state: Int
    ) {
        // The chosen flag is read before updateOldState records the current state. The next bind
        // of the same item then finds no change and takes the direct alpha branches instead of
        // replaying the animation.
        if (viewModel.itemChosenState.isStateChanged(state, position)) {
            val isChosen = viewModel.itemChosenState.isItemChosenNow(state, position)
            viewModel.itemChosenState.updateOldState(state, position)
            ValleRelAnimHelper.playSelectionAnimation(
                selectedView,
                unselectedView,
                isChosen,
                buildItemTag(position, state)
            )
        } else if (viewModel.itemChosenState.isItemChosenNow(state, position)) {
            // With no change, the alphas are set directly so a rebound holder shows the right
            // background without animating.
            unselectedView.alpha = 0f
            selectedView.alpha = 1f
        } else {
            unselectedView.alpha = 1f
            selectedView.alpha = 0f
        }
    }

    // Chosen states: 3 is the limited color, 1 the personal color, 0 a color group
    private fun bindItem(holder: ColorGroupViewHolder, position: Int) {
        // Initial state 0 hides the item's content and returns before any click listener is set,
        // so nothing can be chosen yet.
        if (viewModel.initState == 0) {
            holder.binding.groupSelectedBg.alpha = 0f
            holder.binding.colorGroupThumbnail.alpha = 0f
            holder.binding.colorGroupName.alpha = 0f
            return
        }
        holder.bindData(viewModel, position, itemCount)
        // An item hidden while initState was 0 fades its thumbnail and name back in on its first
        // bind after that.
        if (holder.binding.colorGroupThumbnail.alpha == 0f) {
            holder.binding.colorGroupThumbnail.animate().alpha(1f)
            holder.binding.colorGroupName.animate().alpha(1f)
        }
        // Captured at bind time. The click handlers drop the tap when it is negative, since
        // adapterPosition returns RecyclerView.NO_POSITION (-1) for a holder with no current
        // position.
        val index = holder.adapterPosition
        if (viewModel.limitedColorEnabled && position == 0) {
            holder.binding.colorGroupRoot.setOnClickListener {
                if (index < 0) {
                    return@setOnClickListener
                }
                // The limited item is marked chosen even when no config is loaded, because the
                // null check comes after.
                viewModel.itemChosenState.setLimitedColorChosen()
                val config = viewModel.configLiveData.value ?: return@setOnClickListener
                config.type = 6
                // In dark mode, choosing the limited colour clears two-tone.
                if (DeviceCompat.isDarkMode(holder.itemView.context)) {
                    viewModel.twoTone = false
                }
                // Assigning the modified object back is what makes LiveData dispatch it to its
                // observers.
                viewModel.configLiveData.value = config
            }
            holder.binding.colorGroupName.isSelected =
                viewModel.itemChosenState.isItemChosenNow(3, 0)
            val selectedBg = holder.binding.groupSelectedBg
            val unselectedBg = holder.binding.groupUnselectedBg
            updateSelectionAlpha(selectedBg, unselectedBg, 0, 3)
        } else if (position == itemCount - 1) {
            holder.binding.colorGroupRoot.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick() {
                    if (index < 0) {
                        return
                    }
                    // The picker opens only while ValleRelPickController reports no dialog
                    // showing.
                    if (!ValleRelPickController.isDialogShowing) {
                        ValleRelPickController.showPicker(holder.binding.colorGroupRoot.context, viewModel)
                    }
                }
            })
            holder.binding.colorGroupName.isSelected = viewModel.itemChosenState.isItemChosenNow(
                1, 1
            )
            val selectedBg = holder.binding.groupSelectedBg
            val unselectedBg = holder.binding.groupUnselectedBg
            updateSelectionAlpha(
                selectedBg,
                unselectedBg,
                1,
                1
            )
        } else {
            // groupId comes from the captured adapter position rather than from position. With the
            // limited item enabled, index 3 maps to group 2.
            val groupId = if (viewModel.limitedColorEnabled) {
                index - 1
            } else {
                index
            }
            holder.binding.colorGroupRoot.setOnClickListener {
                if (index >= 0) {
                    val state = viewModel.itemChosenState
                    // Tapping the group that is already chosen does nothing. Otherwise the chosen
                    // state is updated first and the config after it.
                    if (!state.isItemChosenNow(0, groupId)) {
                        viewModel.itemChosenState.setColorGroupItemChosen(groupId)
                        // Requires configLiveData to hold a value by now; a null value throws
                        // here.
                        val config = viewModel.configLiveData.value!!
                        val oldType = config.type
                        config.type = if (viewModel.colorManager.isGroupOnline(groupId)) 3 else 0
                        val oldThemeIndex = config.themeIndex
                        config.themeIndex = MaterialIndexHelper.preview2ThemeIndex(groupId)
                        if (DeviceCompat.isDarkMode(holder.itemView.context)) {
                            // Position of the two-tone color group
                            val twoTonePosition = if (viewModel.limitedColorEnabled) 2 else 1
                            // Choosing the two-tone position turns twoTone on, and marks a change
                            // only when the old config had theme index 0 and a type other than 6.
                            // Any other group turns it off, and marks a change only for the item
                            // just before while twoTone was on. Without the limited item, tapping
                            // position 0 with twoTone on sets isTwoToneChanged and clears twoTone.
                            if (position == twoTonePosition) {
                                viewModel.isTwoToneChanged = (oldThemeIndex == 0 && oldType != 6)
                                viewModel.twoTone = true
                            } else {
                                viewModel.isTwoToneChanged = (
                                    position == twoTonePosition - 1 && viewModel.twoTone
                                )
                                viewModel.twoTone = false
                            }
                        }
                        viewModel.configLiveData.value = config
                    }
                }
            }
            holder.binding.colorGroupName.isSelected = viewModel.itemChosenState.isItemChosenNow(
                0, groupId
            )
            val selectedBg = holder.binding.groupSelectedBg
            val unselectedBg = holder.binding.groupUnselectedBg
            // Chosen state for theme groups is keyed by groupId, not by adapter position.
            updateSelectionAlpha(selectedBg, unselectedBg, groupId, 0)
        }
    }
}
