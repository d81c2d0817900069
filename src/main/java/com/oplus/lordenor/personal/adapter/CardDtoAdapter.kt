/*
 * Feeds a RecyclerView page: a header row of cards, one row per itemList entry and an optional
 * last row that nests recommended entries. The row count and view types come from cardList,
 * itemList and recommendedList. Nothing shows while cardList is empty, row 0 is the header, and
 * rows 1 to itemList.size map to itemList at position minus 1. The last row exists only when
 * recommendedList has entries. updateCardList and updateData replace those lists and pick the
 * notify call, onBindViewHolder dispatches on the holder class, and every click passes one
 * debounce timestamp kept in the companion.
 */
package com.oplus.lordenor.personal.adapter

import android.content.Context
import android.content.res.Configuration
import android.graphics.Outline
import android.graphics.Rect
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.garberex.appcompat.cardlist.a_2
import com.garberex.appcompat.preference.k_2
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.personal.PersonalColorIds
import com.oplus.lordenor.personal.PersonalDimenIds
import com.oplus.lordenor.personal.PersonalDrawableIds
import com.oplus.lordenor.personal.PersonalIdIds
import com.oplus.lordenor.personal.PersonalLayoutIds
import com.oplus.lordenor.personal.bean.BaseDto
import com.oplus.lordenor.personal.bean.TextDto
import com.oplus.lordenor.personal.utils.ThemeUtils
import shape.OutlinePathFactory
import support.ResDimens
import support.ResLayouts

class CardDtoAdapter(private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Middle rows, one per entry; each entry's imageStyle becomes that row's view type.
     */
    val itemList: MutableList<BaseDto> = mutableListOf()

    /**
     * Dtos for the header; while it is empty, getItemCount is 0 and no row of any kind appears.
     */
    private val cardList: MutableList<BaseDto> = mutableListOf()

    /**
     * Entries for the nested list in the last row, passed to PersonalEntityAdapter.
     */
    private val recommendedList: MutableList<BaseDto> = mutableListOf()

    override fun getItemCount(): Int {
        // Example: with cards present, 3 items and 2 recommended give 3 + 1 + 1 = 5, and no
        // recommended gives 4; an empty cardList gives 0 whatever else is held.
        return if(cardList.isNotEmpty()) itemList.size + 1 + if(recommendedList.isNotEmpty()) 1 else 0 else 0
    }

    override fun getItemViewType(position: Int): Int {
        // 6: card header at the top, 7: trailing recommended list
        return if(position == 0) {
            6
        } else if(position <= itemList.size) {
            // With 3 items, positions 1 to 3 read itemList[0] to itemList[2], and position 4
            // exists only when the recommended row is counted. Values 3, 4, 5 and 8 select holders
            // in onCreateViewHolder, and any other value falls back to a category row.
            itemList[position - 1].imageStyle
        }else 7
    }

    class DividerViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val divider: View

        init {
            divider = itemView.findViewById(PersonalIdIds.categoryTopDivider)
        }
    }

    class TitleViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val titleView: TextView
        init {
            titleView = itemView.findViewById(android.R.id.title)
        }
    }

    class CategoryViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val titleView: TextView
        val iconView: ImageView
        val itemLayout: COUICardListSelectedItemLayout
        val frameLayout: FrameLayout
        init {
            titleView = itemView.findViewById(PersonalIdIds.categoryTitle)
            iconView = itemView.findViewById(PersonalIdIds.ivCategoryIcon)
            itemLayout = itemView.findViewById(PersonalIdIds.itemLayout)
            frameLayout = itemView.findViewById(PersonalIdIds.flLayout)
        }
    }

    class SpaceViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        init {
            // The cast needs params made by a RecyclerView parent, which comes from inflating
            // against parent; toInt truncates the dimension.
            val layoutParams: RecyclerView.LayoutParams = itemView.layoutParams as RecyclerView.LayoutParams
            layoutParams.topMargin = itemView.resources.getDimension(PersonalDimenIds.spaceTopMargin).toInt()
        }
    }

    private fun jumpIntentToActivity(itemView: View, dto: BaseDto) {
        // setOnClickListener replaces any earlier listener, so a rebound row keeps a single
        // handler.
        itemView.setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastClickTime < SKIP_DURATION) {
                return@setOnClickListener
            }
            lastClickTime = SystemClock.elapsedRealtime()
            dto.launch(itemView.context)
        }
    }

    private fun bindRecyclerView(holder: RecyclerView.ViewHolder) {
        // The row for view type 7 must inflate a RecyclerView, or this cast fails.
        val itemView = holder.itemView as RecyclerView
        val roundRadius = mContext.resources.getDimension(
            ResDimens.cardCornerRadius
        )
        itemView.background = k_2(
            roundRadius,
            mContext.resources.getColor(
                PersonalColorIds.cardBackground
            )
        )
        // The rounded outline and clipToOutline clip the nested rows to the background's radius.
        itemView.outlineProvider = RoundOutlineProvider(
            roundRadius
        )
        itemView.clipToOutline = true
        applyMargins(holder)

        val adapter = itemView.adapter
        // The layout manager and adapter are set only on the first bind; later binds push the new
        // list into the existing adapter, whose cast relies on this method being the only one
        // setting it.
        if (adapter == null) {
            itemView.setHasFixedSize(true)
            itemView.isNestedScrollingEnabled = false
            itemView.layoutManager = LinearLayoutManager(mContext)
            itemView.adapter = PersonalEntityAdapter(mContext, recommendedList)
        } else {
            (adapter as PersonalEntityAdapter).setEntities(recommendedList)
        }
        itemView.isFocusable = false
    }

    private fun applyMargins(holder: RecyclerView.ViewHolder) {
        val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
        // Tablet landscape uses the landscape dimension on both sides; every other case uses
        // cardMargin.
        if (DisplayUtils.isTablet() && mContext.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.marginStart = mContext.resources.getDimensionPixelSize(PersonalDimenIds.cardMarginLandscape)
            params.marginEnd = mContext.resources.getDimensionPixelSize(PersonalDimenIds.cardMarginLandscape)
        } else {
            params.marginStart = mContext.resources.getDimensionPixelSize(PersonalDimenIds.cardMargin)
            params.marginEnd = mContext.resources.getDimensionPixelSize(PersonalDimenIds.cardMargin)
        }
    }

    fun updateCardList(cardList: List<BaseDto>) {
        // The size before the swap decides which notify call matches the change in rows.
        val lastSize = this.cardList.size
        this.cardList.clear()
        this.cardList.addAll(cardList)
        // The rows exist only while cardList is non-empty. The first fill therefore inserts all
        // of them, an empty list removes them, and other fills only refresh the header.
        if (lastSize == 0) {
            // itemCount is read after the swap, so it counts every new row; e.g. 2 cards, 3 items
            // and 1 recommended insert 5 rows from 0.
            notifyItemRangeInserted(0, itemCount)
        } else if (cardList.isEmpty()) {
            notifyDataSetChanged()
        } else {
            // When cardList stays non-empty, only the header row depends on it.
            notifyItemRangeChanged(0, 1)
        }
    }

    fun updateData(itemList: List<BaseDto>, recommendedList: List<BaseDto>) {
        this.itemList.clear()
        this.recommendedList.clear()
        this.itemList.addAll(itemList)
        this.recommendedList.addAll(recommendedList)
        // With no cards there are no rows to refresh; the new lists show once updateCardList
        // inserts the rows.
        if (cardList.isNotEmpty()) notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int){
        // Every branch but the header reads itemList[position - 1], because row 0 is the header.
        if (holder is PersonalItemViewHolder) {
            // The header always gets the full cardList; CardContainer rebuilds its views if the
            // count changed.
            holder.bindItems(cardList)
        } else if (holder is DividerViewHolder) {
            holder.divider.visibility = View.VISIBLE
        } else if (holder is TitleViewHolder) {
            holder.titleView.text = itemList[position - 1].title
            val params: LinearLayout.LayoutParams =
                holder.titleView.layoutParams as LinearLayout.LayoutParams
            if (DisplayUtils.isTablet() && mContext.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.setMarginStart(mContext.resources.getDimensionPixelSize(PersonalDimenIds.titleMarginStartLandscape))
                params.setMarginEnd(mContext.resources.getDimensionPixelSize(PersonalDimenIds.titleMarginEndLandscape))
            } else {
                params.setMarginStart(mContext.resources.getDimensionPixelSize(PersonalDimenIds.titleMarginStart))
                params.setMarginEnd(mContext.resources.getDimensionPixelSize(PersonalDimenIds.titleMarginEnd))
            }
        } else if (holder is CategoryViewHolder) {
            holder.titleView.text = itemList[position - 1].title
            holder.iconView.background = ThemeUtils.applyThemeTint(
                mContext,
                itemList[position - 1].icon
                    ?: androidx.appcompat.content.res.AppCompatResources.getDrawable(mContext, PersonalDrawableIds.defaultCategoryIcon)!!
            )
            a_2.d(
                holder.itemLayout,
                itemList[position - 1].backgroundColor
            )
            val params: RecyclerView.LayoutParams =
                holder.frameLayout.layoutParams as RecyclerView.LayoutParams
            // Outside tablet landscape the category frame has no side margins.
            if (DisplayUtils.isTablet() && mContext.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.setMarginStart(mContext.resources.getDimensionPixelSize(PersonalDimenIds.categoryMarginStartLandscape))
                params.setMarginEnd(mContext.resources.getDimensionPixelSize(PersonalDimenIds.categoryMarginEndLandscape))
            } else {
                params.setMarginStart(0)
                params.setMarginEnd(0)
            }
            // Row p shows itemList[p - 1], so itemList[position] below is the next row's item;
            // with 3 items, row 3 hides its divider as the last, and row 2 hides it when
            // itemList[2] is a TextDto.
            jumpIntentToActivity(holder.itemLayout, itemList[position - 1])
            // Hide the divider below the last item and before a text item
            holder.frameLayout.findViewById<LinearLayout>(PersonalIdIds.itemDivider).visibility =
                if (position == itemList.size || (position < itemList.size && itemList[position] is TextDto)
                ) View.INVISIBLE else View.VISIBLE
        } else if (holder is SpaceViewHolder) {
            bindRecyclerView(holder)
        } else if (holder is CustomExternalViewHolder) {
            applyMargins(holder)
            // The holder receives jumpIntentToActivity to wire its own inner views, and the whole
            // row gets the same launch after that.
            holder.bind(position, itemList[position - 1], this::jumpIntentToActivity)
            jumpIntentToActivity(holder.itemView,itemList[position -1])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {

            // Each header holder gets its own CardContainer, so card views are never shared
            // between holders.
            6 -> PersonalItemViewHolder(CardContainer(), parent)

            5 ->
                CategoryViewHolder(
                    LayoutInflater.from(mContext)
                        .inflate(PersonalLayoutIds.categoryItem, parent, false)
                )

            3 ->
                DividerViewHolder(
                    LayoutInflater.from(mContext)
                        .inflate(PersonalLayoutIds.categoryDivider, parent, false)
                )

            4 ->
                TitleViewHolder(
                    LayoutInflater.from(mContext)
                        .inflate(PersonalLayoutIds.categoryTitle, parent, false)
                )

            7 ->
                SpaceViewHolder(
                    LayoutInflater.from(mContext)
                        .inflate(ResLayouts.spaceLayout, parent, false)
                )

            8 -> CustomExternalViewHolder(mContext, parent)

            else ->
                CategoryViewHolder(
                    LayoutInflater.from(mContext)
                        .inflate(PersonalLayoutIds.categoryItem, parent, false)
                )
        }
    }

    class RoundOutlineProvider(private val cornerRadius: Float): ViewOutlineProvider(){
        override fun getOutline(view: View, outline: Outline) {
            // The rect uses the view's size whenever the outline is requested, so the path follows
            // resizes.
            outline.setPath(
                OutlinePathFactory.getInstance().getRoundRectPath(
                    Rect(0, 0, view.width, view.height),
                    cornerRadius
                )
            )
        }
    }



    companion object {
        /**
         * One timestamp shared by every adapter instance and every CardContainer card, so an
         * accepted click anywhere blocks all others for SKIP_DURATION milliseconds.
         */
        var lastClickTime: Long = 0L
        const val SKIP_DURATION = 500L
    }

}
