/*
 * Builds the external screen home page as a RecyclerView list whose rows come from the entities
 * list, one row per entity. Each entity's type chooses one of four layouts and holder classes in
 * onCreateViewHolder. onBindViewHolder then dispatches on the holder class: the top holder is
 * handed to aodBinder and then topBinder, the AOD column holder to aodBinder, content holders get
 * a nested horizontal list with a way into a detail page, and the photo holder gets pick-photo and
 * optional more-theme entries. The entities list is read on every count, type and bind call, so
 * its order and size define the page.
 */
package com.oplus.lordenor.externalscreen.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.button.COUIButton
import com.oplus.lordenor.common.ui.SpaceItemDecoration
import com.oplus.lordenor.externalscreen.entity.ExternalScreenHomeEntity
import com.oplus.lordenor.externalscreen.exception.ExternalScreenSupportTypeException
import com.oplus.lordenor.externalscreen.ui.ExternalScreenItemDetailActivity
import com.oplus.lordenor.externalscreen.util.PageIntentUtil
import com.oplus.lordenor.externalscreen.view.DragToJumpLayout
import com.oplus.lordenor.externalscreen.view.NestedRecyclerView
import java.util.ArrayList
import util.AodViewUtils
import util.IntentUtils
import util.TextSizeUtils
import res.R

class ExternalScreenMainAdapter(private val mContext: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Created once per adapter and reused for every top or AOD column row bound.
     */
    private val aodBinder: ExternalScreenBindAod = ExternalScreenBindAod(mContext)
    private val topBinder: HomeTopBinder = HomeTopBinder(mContext)

    /**
     * Plain property with no custom setter, so assigning a new list does not refresh the
     * RecyclerView by itself; the empty default yields zero rows.
     */
    var entities: List<ExternalScreenHomeEntity> = ArrayList()

    /**
     * The entity's type is the view type, so it must be 0 to 3 or onCreateViewHolder throws.
     */
    override fun getItemViewType(position: Int): Int {
        return entities[position].type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Mapping: 0 is the top row (AodHolder on the home top layout), 1 a content row, 2 the
        // photo row, 3 an AOD column row.
        return when (viewType) {
            0 -> {
                val root: View = LayoutInflater.from(mContext).inflate(
                    R.layout.external_screen_home_item_top,
                    parent,
                    false
                )
                AodHolder(root)
            }
            1 -> {
                val root: View = LayoutInflater.from(mContext).inflate(
                    R.layout.external_screen_home_item_content,
                    parent,
                    false
                )
                ItemHolder(root)
            }

            2 -> {
                val root: View = LayoutInflater.from(mContext).inflate(
                    R.layout.external_screen_home_item_photo,
                    parent,
                    false
                )
                PhotoHolder(root)
            }

            3 -> {
                val root: View = LayoutInflater.from(mContext).inflate(
                    R.layout.external_screen_aod_item_content,
                    parent,
                    false
                )
                AodItemHolder(root)
            }

            else -> {
                // Any other type, for example 4, aborts holder creation with this exception.
                throw ExternalScreenSupportTypeException("not support $viewType")
            }
        }
    }

    override fun getItemCount(): Int {
        return entities.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Looked up for every holder, though only the ItemHolder branch reads it.
        val itemData: ExternalScreenHomeEntity = entities[position]
        when (holder) {
            is AodHolder -> {
                // The top row is passed first to aodBinder's layout update and then to topBinder.
                aodBinder.updateItemLayout(holder)
                topBinder.bind(holder)
            }

            is AodItemHolder -> {
                aodBinder.bindColumnHolder(holder)
            }

            is ItemHolder -> {
                // With no itemEntity or no item list, binding stops here and this row gets no
                // title, count, nested list or click listeners.
                val entrance = itemData.itemEntity?.item ?: return

                holder.titleView.text = itemData.title
                // Shows the number of entries, so five entries display "5".
                holder.countView.text = entrance.size.toString()

                // A fresh nested adapter and layout manager are created on every bind, so a
                // recycled holder shows only the current entity's entries.
                val adapter = ExternalScreenItemAdapter(mContext, entrance)
                holder.recyclerView.setAdapter(adapter)
                holder.recyclerView.setLayoutManager(
                    LinearLayoutManager(
                        mContext,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )
                )
                // A recycled holder already carries the decoration from its first bind; this check
                // keeps the spacing from being added again on each rebind.
                if (holder.recyclerView.itemDecorationCount == 0) {
                    holder.recyclerView.addItemDecoration(
                        SpaceItemDecoration(
                            mContext.resources.getDimensionPixelSize(R.dimen.external_screen_item_margin),
                            mContext.resources.getDimensionPixelSize(R.dimen.external_screen_item_decoration) / 2
                        )
                    )
                }
                holder.recyclerView.setOrientation(LinearLayoutManager.HORIZONTAL)
                holder.recyclerView.setOverScrollEnable(false)

                // Captures this holder and entity; the title sent to the detail page is read from
                // titleView when clicked, which is the text set above.
                val clickListener: () -> Unit = {
                    val intent = Intent(mContext, ExternalScreenItemDetailActivity::class.java)
                    intent.putExtra("extra_key_title", holder.titleView.text)
                    intent.putExtra("extra_key_content_list", itemData.itemEntity)
                    mContext.startActivity(intent)
                }
                // Tapping the title area always opens the detail page, whatever the entry count.
                holder.titleParent.setOnClickListener { view ->
                    invokeClick(clickListener, view)
                }
                // Only longer lists show the drag handle that opens the detail page
                if (entrance.size < 7) {
                    // With 6 entries or fewer the drag icon is hidden and a drag does nothing;
                    // with 7 or more the icon shows and the drag triggers the same detail-page
                    // launch.
                    holder.iconDrag.setVisibility(View.GONE)
                    // An empty listener replaces any detail-opening listener left from an earlier
                    // bind of this recycled holder.
                    holder.dragLayout.setOnRefreshListener {}
                } else {
                    holder.iconDrag.setVisibility(View.VISIBLE)
                    holder.dragLayout.setOnRefreshListener(clickListener)
                }
            }

            is PhotoHolder -> {
                // The current text size is passed back to the adjust helper for the pick-photo
                // label.
                TextSizeUtils.adjustTextSize(
                    holder.pickPhotoText.textSize,
                    holder.pickPhotoText
                )
                AodViewUtils.addPressFeedback(holder.pickPhotoParent)
                holder.pickPhotoParent.setOnClickListener { view ->
                    openPickPhoto(
                        view
                    )
                }

                // The more-theme entry is shown only when its intent resolves to something on the
                // device; otherwise it is hidden.
                if (IntentUtils.isIntentAvailable(mContext, PageIntentUtil.moreThemeIntent())) {
                    holder.moreThemeParent.setVisibility(View.VISIBLE)
                    TextSizeUtils.adjustTextSize(
                        holder.moreThemeText.textSize,
                        holder.moreThemeText
                    )
                    // Press feedback and the click listener are set only in the visible case.
                    AodViewUtils.addPressFeedback(holder.moreThemeParent)
                    holder.moreThemeParent.setOnClickListener { view ->
                        openMoreTheme(
                            view
                        )
                    }
                } else {
                    holder.moreThemeParent.setVisibility(View.GONE)
                }
            }
        }
    }

    /**
     * Holds the photo row's pick-photo and more-theme views.
     */
    class PhotoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val pickPhotoText: TextView = itemView.findViewById(R.id.external_screen_pick_photo_tx)
        val pickPhotoParent: View = itemView.findViewById(R.id.external_screen_pick_photo_parent)
        val moreThemeText: TextView = itemView.findViewById(R.id.external_screen_more_theme_tv)
        val moreThemeParent: View = itemView.findViewById(R.id.external_screen_more_theme_parent)
    }

    /**
     * Same view set as ItemHolder but with AOD-specific IDs; the adapter delegates its binding
     * entirely to aodBinder.
     */
    class AodItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleParent: View = itemView.findViewById(R.id.external_screen_aod_item_title_parent)
        val titleView: TextView = itemView.findViewById(R.id.external_screen_aod_item_title)
        val countView: TextView = itemView.findViewById(R.id.external_screen_aod_item_count)
        val recyclerView: NestedRecyclerView =
            itemView.findViewById(R.id.external_screen_aod_item_recyclerView)
        val dragLayout: DragToJumpLayout =
            itemView.findViewById(R.id.external_screen_aod_item_dragLayout)
        val iconDrag: View = itemView.findViewById(R.id.icon_drag)
    }

    /**
     * Content row: title area, entry count, nested horizontal list, drag-to-jump container and
     * drag icon.
     */
    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleParent: View = itemView.findViewById(R.id.external_screen_item_title_parent)
        val titleView: TextView = itemView.findViewById(R.id.external_screen_item_title)
        val countView: TextView = itemView.findViewById(R.id.external_screen_item_count)
        val recyclerView: NestedRecyclerView =
            itemView.findViewById(R.id.external_screen_item_recyclerView)
        val dragLayout: DragToJumpLayout =
            itemView.findViewById(R.id.external_screen_item_dragLayout)
        val iconDrag: View = itemView.findViewById(R.id.icon_drag)
    }

    /**
     * Top row views for the AOD preview, its time and date, and the wallpaper preview with its
     * edit button, bound by aodBinder and topBinder.
     */
    class AodHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root: View = itemView.findViewById(R.id.external_screen_aod_rl)
        val aodImage: ImageView = itemView.findViewById(R.id.external_screen_aod_img)
        val aodCover: ImageView = itemView.findViewById(R.id.external_screen_aod_cover)
        val timeDateParent: View =
            itemView.findViewById(R.id.external_screen_aod_time_date_parent)
        val timeView: TextView = itemView.findViewById(R.id.external_screen_aod_time)
        val dateView: TextView = itemView.findViewById(R.id.external_screen_aod_date)
        val wallpaperRoot: View =
            itemView.findViewById(R.id.external_screen_wallpaper_rl)
        val wallpaperImage: ImageView =
            itemView.findViewById(R.id.external_screen_wallpaper_img)
        val wallpaperBg: ImageView = itemView.findViewById(R.id.external_screen_wallpaper_bg)
        val wallpaperEdit: COUIButton =
            itemView.findViewById(R.id.external_screen_wallpaper_edit)
    }

    /**
     * Adapts the listener lambda to the click callback shape; the clicked view is not used.
     */
    private fun invokeClick(clickListener: () -> Unit, view: View) {
        clickListener.invoke()
    }

    /**
     * Starts the pick-photo page through PageIntentUtil, ignoring the clicked view.
     */
    private fun openPickPhoto(view: View) {
        PageIntentUtil.startPage(mContext, PageIntentUtil.pickPhotoIntent())
    }

    /**
     * Starts the same more-theme intent that gated the entry's visibility during binding.
     */
    private fun openMoreTheme(view: View) {
        PageIntentUtil.startPage(mContext, PageIntentUtil.moreThemeIntent())
    }
}
