/*
 * Shows the palettes and the wallpaper colours taken from the view model's colorManager, and marks
 * the chosen one from itemChosenState. setViewModel swaps the source and rebinds every item. A
 * click marks the item chosen, edits the config held in configLiveData and sets it back there.
 */
package com.oplus.lordenor.vallerel.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.oplus.lordenor.vallerel.ValleRelStringIds
import com.oplus.lordenor.vallerel.util.MaterialIndexHelper
import com.oplus.lordenor.vallerel.viewmodel.ColorResourceIds
import com.oplus.lordenor.vallerel.viewmodel.ValleRelViewModel
import databinding.ColorItemBinding

/**
 * The wallpaper tab: one item per palette of ColorResourceIds.googleColorIds (config type 5), then
 * the wallpaper colours (type 4) as the last item.
 */
class UxWallpaperColorAdapter(private var viewModel: ValleRelViewModel) :
    RecyclerView.Adapter<UxWallpaperColorAdapter.Holder>() {

    class Holder(val binding: ColorItemBinding) : RecyclerView.ViewHolder(binding.root)

    fun setViewModel(vm: ValleRelViewModel) {
        viewModel = vm
        notifyDataSetChanged()
    }

    /**
     * The count is the palette count plus one for the wallpaper item. For example, six palettes
     * give seven items, with the wallpaper colours at position 6.
     */
    override fun getItemCount(): Int = ColorResourceIds.googleColorIds.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ColorItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val binding = holder.binding
        val manager = viewModel.colorManager
        val isWallpaperItem = position == itemCount - 1
        val palette: List<Int> = if (isWallpaperItem) {
            manager.getAllWallpaperColors().toList()
        } else {
            manager.getGoogleColors(position)
        }
        // With an empty palette, neither the thumbnail nor the tint is set during this bind.
        if (palette.isNotEmpty()) {
            binding.colorGroupThumbnail.setColorGroup(ArrayList(palette))
            binding.groupSelectedBg.background?.setTint(palette[0])
        }
        // The name is a string resource id, used both for the label and for the content
        // description.
        val name = if (isWallpaperItem) ValleRelStringIds.uxStringRes31 else ColorResourceIds.googleColorIds[position]
        binding.colorGroupName.setText(name)
        binding.colorGroupRoot.contentDescription = binding.root.resources.getString(name)
        val chosen = if (isWallpaperItem) {
            viewModel.itemChosenState.isWallpaperColorChosen()
        } else {
            // Palettes are tracked by position in group 2 of itemChosenState, while the wallpaper
            // item has its own flag.
            viewModel.itemChosenState.isItemChosenNow(2, position)
        }
        binding.colorGroupName.isSelected = chosen
        // The selected and unselected backgrounds swap by alpha, so only one of them is visible.
        binding.groupSelectedBg.alpha = if (chosen) 1f else 0f
        binding.groupUnselectedBg.alpha = if (chosen) 0f else 1f
        binding.colorGroupRoot.setOnClickListener {
            // Until the LiveData holds a config, a click changes nothing, and no item is marked
            // chosen.
            val config = viewModel.configLiveData.value ?: return@setOnClickListener
            if (isWallpaperItem) {
                viewModel.itemChosenState.setWallpaperColorChosen()
                config.type = 4
            } else {
                viewModel.itemChosenState.setGoogleWallpaperColorChosen(position)
                config.type = 5
                // MaterialIndexHelper maps the palette position to the config's themeIndex. The
                // wallpaper item leaves themeIndex as it was.
                config.themeIndex = MaterialIndexHelper.getWallpaperColorConfigIndex(position)
            }
            // The same instance is set again so that observers see the changed fields.
            viewModel.configLiveData.value = config
        }
    }
}
