/*
 * Binds up to eight wallpaper items into a RecyclerView. Each bind loads the item's live drawable
 * or image Uri through Glide, with no disk cache, into a target stored on the holder. It then sets
 * the result on the main image and draws an overlay on the second image through a
 * WidgetImageLoader chosen by the adapter-wide item type. onCreateViewHolder builds that loader,
 * so no overlay is drawn before a holder exists. A tap builds an intent through
 * PageIntentUtil.invokeMethod from the item's method and parameter lists, then starts it.
 */
package com.oplus.lordenor.externalscreen.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.oplus.lordenor.common.ScaleTouchHelper
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.externalscreen.entity.AgileWindowItemEntity
import com.oplus.lordenor.externalscreen.util.PageIntentUtil
import com.oplus.lordenor.R
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 * 自由小窗壁纸主题Adapter
 */
class AgileWindowWallpaperItemAdapter(private val mContext: Context, private val itemType: Int, private val mData: List<*>) :
    RecyclerView.Adapter<AgileWindowWallpaperItemAdapter.WallpaperViewHolder>() {

    companion object

    /**
     * 图片请求Builder
     */
    private var requestBuilder: RequestBuilder<Drawable>? = null

    /**
     * 图片加载类
     */
    private var mImageLoader: WidgetImageLoader? = null

    /**
     * 绑定view
     */
    override fun onBindViewHolder(holder: WallpaperViewHolder, position: Int) {
        // Every element of mData must be an AgileWindowItemEntity; any other element throws
        // ClassCastException on bind.
        val itemData = mData[position] as AgileWindowItemEntity
        // Resetting the builder and clearing the holder's previous target stops a load started for
        // a recycled holder from landing on this position's image.
        requestBuilder = null
        Glide.with(mContext).clear(holder.target)

        // 如果是Live Wallpaper
        if (itemData.liveDrawable != null) {
            // When an item has both a live drawable and an image Uri, the Uri branch below runs
            // second and replaces this builder, so the Uri is what loads.
            requestBuilder = Glide.with(mContext).load(itemData.liveDrawable).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
        }

        // 如果有图片Uri
        if (itemData.imageUriString != null) {
            requestBuilder = Glide.with(mContext).load(itemData.imageUriString).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
        }
        // requestBuilder is reset on each bind, so it is null when the item has no source.
        holder.target = requestBuilder?.into(object : SimpleTarget<Drawable>() {
            // On success the main image gets the drawable first, and the overlay step then reuses
            // the same drawable.
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                holder.imageView.setImageDrawable(resource)
                UxLog.D("ExternalScreen", "AgileWindowWallpaperItemAdapter", "load image success.")
                showWidgetImage(resource, holder, itemData)
            }

            // A failed load only logs, so this bind sets no image and no overlay.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                UxLog.D("ExternalScreen", "AgileWindowWallpaperItemAdapter", "load image fail.")
            }
        })
        // Applied on every bind, because the same itemView is reused across positions.
        ScaleTouchHelper.applyPressScale(holder.itemView)
        // Each bind replaces the listener, so a tap always acts on the item bound most recently.
        holder.itemView.setOnClickListener {
            val intentParams = itemData.intentParams
            // An item without intent parameters does nothing when tapped.
            if (intentParams != null) {
                // Both lists are mapped from the same parameter list, so entry i of the class list
                // describes entry i of the value list.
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
     * 按类型加载小组件图片
     */
    private fun showWidgetImage(resource: Drawable, holder: WallpaperViewHolder, itemData: AgileWindowItemEntity) {
        // Each check pairs one source with one type: a live drawable with type 5, and an image Uri
        // with types 4, 2 and 7. For example, type 5 with only an image Uri draws no overlay.
        // itemType holds one value, so at most one loader call runs.
        if (itemData.liveDrawable != null && itemType == 5) {
            mImageLoader?.loadLiveWallpaperImage(itemData, resource, holder.widgetImageView)
        }
        if (itemData.imageUriString != null && itemType == 4) {
            mImageLoader?.loadWidgetImage(
                itemData.imageUriString,
                resource,
                holder.widgetImageView
            )
        }
        if (itemData.imageUriString != null && itemType == 2) {
            mImageLoader?.loadFallbackImage(
                itemData.imageUriString,
                resource,
                holder.widgetImageView
            )
        }
        if (itemData.imageUriString != null && itemType == 7) {
            mImageLoader?.loadBaseImage(
                itemData.imageUriString,
                resource,
                holder.widgetImageView
            )
        }
    }

    override fun getItemCount(): Int {
        // The count is the smaller of the list size and 8, so bind positions only go
        // up to what it returns.
        return kotlin.math.min(mData.size, 8)
    }

    /**
     * Every position reports the constructor's itemType, so all holders share one view type and
     * one layout.
     */
    override fun getItemViewType(position: Int): Int {
        return itemType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WallpaperViewHolder {
        // The loader is rebuilt on each holder creation with the same type and context, and the
        // newest instance replaces the previous one for all holders.
        mImageLoader = WidgetImageLoader(itemType, mContext)
        // attachToRoot is false because RecyclerView attaches the returned view itself.
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.inner_item, parent, false)
        return WallpaperViewHolder(itemView)
    }

    /**
     * Wallpaper ViewHolder
     */
    class WallpaperViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * ImageView
         */
        val imageView: ImageView = itemView.findViewById(R.id.wallpaper_item_img)

        /**
         * widget ImageView
         */
        val widgetImageView: ImageView = itemView.findViewById(R.id.wallpaper_item_widget_img)

        /**
         * Current image load target
         */
        var target: SimpleTarget<Drawable>? = null
    }
}
