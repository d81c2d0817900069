/*
 * Binds theme beans to grid items. The item count comes from either setItemCount or setThemeList,
 * and the applied theme is matched by its themeIndex, not by its position. Each bind first clears
 * the recycled holder, then loads the preview from DalmeRexImageCache or through Glide. Radio taps
 * go to the listener with the adapter position.
 */
package com.oplus.lordenor.theme.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.oplus.lordenor.R
import com.oplus.lordenor.theme.bean.DalmeRexBean
import com.oplus.lordenor.theme.cache.DalmeRexImageCache
import com.oplus.lordenor.theme.util.FilePathUtil
import com.oplus.lordenor.theme.util.ThemeDetailIntent

/**
 * The theme grid: each item shows the lock-screen preview, which opens the theme's detail, and a
 * radio button, which applies it; the applied theme's button is checked.
 */
class DalmeRexHomeAdapter : RecyclerView.Adapter<DalmeRexHomeAdapter.HomeHolder>() {
    interface OnThemeClickListener {
        fun onItemClick(position: Int)
    }

    class HomeHolder(view: View) : RecyclerView.ViewHolder(view) {
        val previewImage: ImageView = view.findViewById(R.id.previewImage)
        val radio: RadioButton = view.findViewById(R.id.themeRadio)
    }

    /**
     * setItemCount can set this above the list size. Those extra positions bind as empty items,
     * since getOrNull gives null.
     */
    private var count = 0
    /**
     * This is compared with each bean's themeIndex. For example, a value of 3 checks the bean
     * whose themeIndex is 3, at whatever position it sits.
     */
    private var selectedIndex = -1
    private var themeList: ArrayList<DalmeRexBean>? = null
    private var listener: OnThemeClickListener? = null

    fun setItemCount(count: Int) {
        this.count = count
        notifyDataSetChanged()
    }

    /**
     * With notify false, the new value shows only when items are next bound.
     */
    fun setSelectedIndex(index: Int, notify: Boolean = true) {
        selectedIndex = index
        if (notify) {
            notifyDataSetChanged()
        }
    }

    fun setThemeList(list: ArrayList<DalmeRexBean>) {
        themeList = list
        count = list.size
        notifyDataSetChanged()
    }

    fun setListener(listener: OnThemeClickListener) {
        this.listener = listener
    }

    fun clearListener() {
        listener = null
    }

    override fun getItemCount(): Int = count

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeHolder {
        return HomeHolder(LayoutInflater.from(parent.context).inflate(R.layout.theme_home_item, parent, false))
    }

    override fun onBindViewHolder(holder: HomeHolder, position: Int) {
        val bean = themeList?.getOrNull(position)
        holder.radio.text = bean?.themeName
        val applied = bean != null && bean.themeIndex == selectedIndex
        holder.radio.isChecked = applied
        // a tap checks the radio button itself: it keeps following the applied theme only
        holder.radio.setOnClickListener { holder.radio.isChecked = applied; listener?.onItemClick(holder.adapterPosition) }
        // The pending Glide load, the old image and the click listener are reset first, because a
        // recycled holder may still carry another theme's. An empty item stops here with them
        // cleared.
        Glide.with(holder.previewImage.context).clear(holder.previewImage)
        holder.previewImage.setImageDrawable(null)
        holder.previewImage.setOnClickListener(null)
        bean ?: return
        val path = FilePathUtil.getPreviewPath(bean, false)
        // A cached bitmap is shown directly, and otherwise Glide loads the path. A null path
        // leaves the preview blank but still opens the detail page on a tap.
        if (path != null && DalmeRexImageCache.containsBitmap(path)) {
            holder.previewImage.setImageBitmap(DalmeRexImageCache.getBitmap(path))
        } else if (path != null) {
            Glide.with(holder.previewImage.context).load(path).into(holder.previewImage)
        }
        holder.previewImage.setOnClickListener { ThemeDetailIntent.startDetailActivity(bean, it.context) }
    }
}
