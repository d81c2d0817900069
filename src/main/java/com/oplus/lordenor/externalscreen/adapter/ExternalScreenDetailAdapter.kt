/*
 * Binds every item of a detail list. Each bind cancels the holder's previous Glide request and
 * loads the item's image Uri without disk caching. It shows the result on the main image, then
 * draws an overlay that depends on the item type through a WidgetImageLoader. All holders share
 * that loader, which is rebuilt in onCreateViewHolder, so no overlay is drawn until a holder has
 * been created. A tap builds an intent from the item's method name and parameter lists through
 * PageIntentUtil and starts it.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.oplus.lordenor.common.ScaleTouchHelper
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.externalscreen.entity.ExternalScreenItemEntity
import com.oplus.lordenor.externalscreen.util.PageIntentUtil
import com.oplus.lordenor.R
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 * 副屏详情推荐Adapter
 */
class ExternalScreenDetailAdapter(private val mContext: Context, private val itemType: Int, private val mData: List<*>) :
    RecyclerView.Adapter<ExternalScreenDetailAdapter.DetailViewHolder>() {

    companion object

    /**
     * 图片加载类
     */
    private var mImageLoader: WidgetImageLoader? = null

    /**
     * 绑定view
     */
    override fun onBindViewHolder(holder: DetailViewHolder, position: Int) {
        // Every element of mData must be an ExternalScreenItemEntity; any other element throws
        // ClassCastException.
        val itemData = mData[position] as ExternalScreenItemEntity

        // 按图片Uri加载
        val requestBuilder = Glide.with(mContext).load(itemData.imageUriString).centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
        // The old target is cleared before the new request is stored, so a recycled holder does
        // not get the previous position's image. On first bind imageTarget is null and nothing is
        // cleared.
        holder.imageTarget?.let { Glide.with(mContext).clear(it) }
        // into returns the target it was given, and that target is kept on the holder so the next
        // bind can clear it.
        holder.imageTarget = requestBuilder.into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                holder.imageView.setImageDrawable(resource)
                UxLog.D("ExternalScreen", "ExternalScreenDetailAdapter", "load image success.")
                // The overlay uses the same drawable that was just set on the main image.
                showWidgetImage(resource, holder.widgetImageView, itemData)
            }

            // A failure only logs, and no image or overlay is set for this bind.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                UxLog.D("ExternalScreen", "ExternalScreenDetailAdapter", "load image fail.")
            }
        })
        // Reapplied on each bind because holders are reused.
        ScaleTouchHelper.applyPressScale(holder.itemView)
        // The listener is replaced on each bind, so the click always uses this position's
        // itemData.
        holder.itemView.setOnClickListener {
            val intentParams = itemData.intentParams
            if (intentParams != null) {
                // Both lists come from the same parameter list, so class and value stay paired by
                // index. Items with null intentParams ignore taps.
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
    private fun showWidgetImage(resource: Drawable, widgetImageView: ImageView, itemData: ExternalScreenItemEntity) {
        // Type 4 uses the widget loader, type 2 the fallback loader and type 7 the gif loader. Other
        // types draw no overlay. Nothing is drawn while mImageLoader is still null.
        if (itemType == 4) {
            mImageLoader?.loadWidgetImage(
                itemData.imageUriString,
                resource,
                widgetImageView
            )
        } else if (itemType == 2) {
            mImageLoader?.loadFallbackImage(
                itemData.imageUriString,
                resource,
                widgetImageView
            )
        } else if (itemType == 7) {
            mImageLoader?.loadBaseImage(
                itemData.imageUriString,
                resource,
                widgetImageView
            )
        }
    }

    /**
     * No cap is applied here, unlike the wallpaper adapter's limit of eight, so every element of
     * mData is shown.
     */
    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailViewHolder {
        // The loader is recreated per holder with the same itemType, and the latest instance
        // serves every later overlay.
        mImageLoader = WidgetImageLoader(itemType, mContext)
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.detail_item, parent, false)
        return DetailViewHolder(itemView)
    }

    /**
     * DetailViewHolder
     */
    class DetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * ImageView
         */
        val imageView: ImageView = itemView.findViewById(R.id.external_screen_item_img)

        /**
         * widget ImageView
         */
        val widgetImageView: ImageView = itemView.findViewById(R.id.external_screen_widget_item_img)

        /**
         * Image request target bound to this holder
         */
        var imageTarget: SimpleTarget<Drawable>? = null
    }
}
