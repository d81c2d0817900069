/*
 * Shows a row of theme colour swatches. Each swatch gets a background and a foreground drawable
 * from one of two resource tables, and the table depends on whether the device is a tablet. After
 * the drawables are set, the view model's current config and two-tone flag decide a tint for the
 * foreground. The first entry of each table depends on dark mode, read once when the adapter is
 * built. The size flag passed to the constructor is applied to every swatch view when its holder
 * is created.
 */
package com.oplus.lordenor.vallerel.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.oplus.lordenor.common.DeviceCompat
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.vallerel.IconIds
import com.oplus.lordenor.vallerel.viewmodel.ValleRelViewModel
import databinding.ColorViewBinding

internal class ThemeColorAdapter(
    private val context: Context,
    private val dataModel: ValleRelViewModel,
    private val fullSize: Boolean = true
) : RecyclerView.Adapter<ThemeColorAdapter.ThemeColorViewHolder>() {

    /**
     * Built once at construction, so the dark-mode choice of the first entry is not redone if the
     * mode changes later. Read on non-tablet devices.
     */
    private val backgroundResIds = intArrayOf(
        if (!DeviceCompat.isDarkMode(context)) IconIds.themeBackgroundFirst else IconIds.themeBackgroundFirstNight,
        IconIds.themeBackgroundSecond,
        IconIds.themeBackgroundThird,
        IconIds.themeBackgroundFourth
    )

    private val foregroundResIds = intArrayOf(
        if (!DeviceCompat.isDarkMode(context)) IconIds.themeForegroundFirst else IconIds.themeForegroundFirstNight,
        IconIds.themeForegroundSecond,
        IconIds.themeForegroundThird,
        IconIds.themeForegroundFourth
    )

    /**
     * Read instead of the two tables above when DisplayUtils.isTablet() is true. Positions 0 to 3
     * index straight into it.
     */
    private val tintBackgroundResIds = intArrayOf(
        if (!DeviceCompat.isDarkMode(context)) IconIds.themeBackgroundFirst else IconIds.themeBackgroundFirstNight,
        IconIds.themeBackgroundSecond,
        IconIds.themeBackgroundThird,
        IconIds.themeBackgroundFourth
    )

    private val tintForegroundResIds = intArrayOf(
        if (!DeviceCompat.isDarkMode(context)) IconIds.themeForegroundFirst else IconIds.themeForegroundFirstNight,
        IconIds.themeForegroundSecond,
        IconIds.themeForegroundThird,
        IconIds.themeForegroundFourth
    )

    class ThemeColorViewHolder(val binding: ColorViewBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeColorViewHolder {
        val binding = ColorViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.colorView.setFullSize(fullSize)
        return ThemeColorViewHolder(binding)
    }

    override fun getItemCount(): Int {
        // Both table pairs hold four entries, so the count is four either way. It has to match the
        // table bindColorItem reads, or a position would fall outside it.
        return if (!DisplayUtils.isTablet()) backgroundResIds.size else tintBackgroundResIds.size
    }

    override fun onBindViewHolder(holder: ThemeColorViewHolder, position: Int) {
        bindColorItem(holder, position)
    }

    fun bindColorItem(holder: ThemeColorViewHolder, position: Int) {
        if (!DisplayUtils.isTablet()) {
            // Drawables are loaded through the swatch view's own context, so they resolve against
            // that view's theme.
            holder.binding.colorView.background = backgroundResIds[position].run { ContextCompat.getDrawable(holder.binding.colorView.context, this) }
            holder.binding.colorView.foreground = foregroundResIds[position].run { ContextCompat.getDrawable(holder.binding.colorView.context, this) }
        } else {
            holder.binding.colorView.background = tintBackgroundResIds[position].run { ContextCompat.getDrawable(holder.binding.colorView.context, this) }
            holder.binding.colorView.foreground = tintForegroundResIds[position].run { ContextCompat.getDrawable(holder.binding.colorView.context, this) }
        }
        // Without a loaded config the swatch keeps its plain drawables and no tint is applied.
        val config = dataModel.configLiveData.value ?: return
        // In two-tone mode position 0 asks for index 4, the table size, instead of 0. Every other
        // position passes its own index, so position 2 passes 2.
        val tintColor = dataModel.colorManager.getTintColor(context, config,
            if (dataModel.twoTone && position == 0) backgroundResIds.size else position,
            dataModel.twoTone)
        // A transparent result leaves the foreground tint untouched.
        if (tintColor != Color.TRANSPARENT) {
            holder.binding.colorView.setFgTintColor(tintColor)
        }
    }
}
