/*
 * Shows live wallpaper items in a detail list, reusing DetailViewHolder and its layout from
 * ExternalScreenDetailAdapter. Each bind loads the item's live drawable through Glide without disk
 * caching. When the drawable arrives, the holder's current adapter position is compared with the
 * bound position, so a recycled holder ignores a stale result. It then sets the main image and
 * draws a live wallpaper overlay through a type-5 WidgetImageLoader. A tap starts an intent built
 * from the item's method and parameters.
 */
package com.oplus.lordenor.externalscreen.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.oplus.lordenor.common.ScaleTouchHelper
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.externalscreen.adapter.ExternalScreenDetailAdapter.DetailViewHolder
import com.oplus.lordenor.externalscreen.entity.AgileWindowItemEntity
import com.oplus.lordenor.externalscreen.util.PageIntentUtil
import com.oplus.lordenor.R
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 * 副屏动态壁纸详情Adapter
 */
class ExternalScreenLiveDetailAdapter(private val mContext: Context, private val mData: List<*>) :
    RecyclerView.Adapter<DetailViewHolder>() {

    companion object

    /**
     * 图片加载类
     */
    private var mImageLoader: WidgetImageLoader? = null

    /**
     * 绑定view
     */
    override fun onBindViewHolder(holder: DetailViewHolder, position: Int) {
        // Every element of mData must be an AgileWindowItemEntity; any other element throws
        // ClassCastException.
        val itemData = mData[position] as AgileWindowItemEntity

        // 如果是Live Wallpaper
        val requestBuilder =
            Glide.with(mContext).load(itemData.liveDrawable).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
        // The target is neither stored on the holder nor cleared, so earlier requests for this
        // holder are not cancelled here; the position check in onResourceReady filters out their
        // results.
        requestBuilder.into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                // For example, a holder bound at 3 and then rebound at 7 may still receive the
                // position-3 drawable. adapterPosition is then 7, so the callback returns without
                // touching the views. NO_POSITION also fails this check.
                if (holder.adapterPosition != position) {
                    return
                }
                holder.imageView.setImageDrawable(resource)
                UxLog.D("ExternalScreen", "ExternalScreenLiveDetailAdapter", "load image success.")
                showWidgetImage(resource, holder, itemData)
            }

            // A failure only logs, and no image or overlay is set.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                UxLog.D("ExternalScreen", "ExternalScreenLiveDetailAdapter", "load image fail.")
            }
        })
        // Reapplied on each bind because holders are reused.
        ScaleTouchHelper.applyPressScale(holder.itemView)
        // The listener is replaced per bind, so a tap uses this position's item.
        holder.itemView.setOnClickListener {
            val intentParams = itemData.intentParams
            if (intentParams != null) {
                // The class and value lists are mapped from one parameter list and stay paired by
                // index. Items without parameters ignore taps.
                PageIntentUtil.startActivitySafely(
                    mContext, PageIntentUtil.invokeMethod(itemData.intentMethod,
                        intentParams.map { param ->
                            param.paramClass
                        }, intentParams.map { param ->
                            param.paramValue
                        })
                )
            }
        }
    }

    /**
     * 加载动态壁纸小组件图片
     */
    private fun showWidgetImage(resource: Drawable, holder: DetailViewHolder, itemData: AgileWindowItemEntity) {
        // Nothing is drawn until onCreateViewHolder has built the loader.
        mImageLoader?.loadLiveWallpaperImage(itemData, resource, holder.widgetImageView)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailViewHolder {
        // The type is fixed at 5, the same type the wallpaper adapter uses for live drawables. The
        // loader is rebuilt per holder, and the latest instance serves all overlays.
        mImageLoader = WidgetImageLoader(5, mContext)
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.detail_item, parent, false)
        return DetailViewHolder(itemView)
    }
}
