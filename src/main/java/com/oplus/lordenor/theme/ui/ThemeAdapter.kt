/*
 * Adapter that always shows exactly two preview images of the one DalmeRexBean set through
 * setTheme. Position 1 asks FilePathUtil for the second preview path and position 0 for the first.
 * Each holder takes its bitmap from DalmeRexImageCache when the path is cached and otherwise loads
 * it with Glide, and gets a press-scale effect on its root.
 */
package com.oplus.lordenor.theme.ui

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.oplus.lordenor.theme.bean.DalmeRexBean
import com.oplus.lordenor.theme.cache.DalmeRexImageCache
import com.oplus.lordenor.theme.util.FilePathUtil
import com.oplus.lordenor.common.ScaleTouchHelper
import databinding.ThemeItemBinding

class ThemeAdapter(private val itemWidth: Float) : RecyclerView.Adapter<ThemeAdapter.ThemeHolder>() {
    private var bean: DalmeRexBean? = null

    /**
     * Images already in DalmeRexImageCache are set synchronously. Other images are loaded by Glide.
     */
    class ThemeHolder(val binding: ThemeItemBinding, private val cornerRadius: Float) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The file path is both the cache key and the Glide load source.
         */
        fun loadImage(filePath: String) {
            if (DalmeRexImageCache.containsBitmap(filePath)) {
                binding.previewImage.setImageBitmap(DalmeRexImageCache.getBitmap(filePath))
            } else {
                Glide.with(binding.previewImage.context).load(filePath)
                    .into(binding.previewImage)
            }

        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: ThemeHolder, position: Int) {
        bindThemeItem(holder, position)
    }

    /**
     * Replaces the bean and rebinds both items.
     */
    fun setTheme(bean: DalmeRexBean) {
        this.bean = bean
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        // Fixed at two even before a bean is set; bindThemeItem then leaves the holders unbound.
        return 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeHolder {
        val binding = ThemeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ThemeHolder(binding, itemWidth)
    }

    private fun bindThemeItem(holder: ThemeHolder, position: Int) {
        // Without a bean, or when the preview path is null or empty, the holder is left as it is,
        // with no image, press scale or click listener set.
        val dalmeRexBean = bean ?: return
        // The flag selects which of the bean's two previews is used: true for position 1, false
        // for position 0.
        val path = FilePathUtil.getPreviewPath(dalmeRexBean, position == 1)
        if (path.isNullOrEmpty()) return
        holder.loadImage(path)
        ScaleTouchHelper.applyPressScale(holder.binding.root)
        holder.binding.root.setOnClickListener { }
    }
}
