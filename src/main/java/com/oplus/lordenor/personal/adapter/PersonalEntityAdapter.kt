/*
 * Shows a flat list of BaseDto entries as a settings-style list. Position 0 is a non-clickable
 * title, and every later row launches its entity when tapped. The last row gets its own view type,
 * extra bottom padding and a background drawable. Taps go through a 500 ms debounce whose
 * timestamp lives in CardDtoAdapter and is shared with it.
 */
package com.oplus.lordenor.personal.adapter

import android.content.Context
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.preference.ListSelectedItemLayout
import com.oplus.lordenor.personal.bean.BaseDto
import res.ResDimens
import res.ResDrawables
import res.ResIds
import res.ResLayouts

class PersonalEntityAdapter(private val context: Context, entities: List<BaseDto>) :
    RecyclerView.Adapter<PersonalEntityAdapter.EntityViewHolder>() {
    /**
     * A private copy, so later changes to the caller's list do not reach the adapter.
     */
    private val entities: MutableList<BaseDto> = mutableListOf()

    companion object {
        private const val LAYOUT_TITLE = 0
        private const val LAYOUT_ITEM = 1
        private const val LAYOUT_LAST_ITEM = 2
    }

    class EntityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView
        val itemLayout: ListSelectedItemLayout

        init {
            titleView = itemView.findViewById(ResIds.titleView)
            // Both inflated layouts must have a ListSelectedItemLayout root containing titleView,
            // or this cast and lookup fail.
            itemLayout = itemView as ListSelectedItemLayout
            itemLayout.isClickable = true
        }
    }

    init {
        setEntities(entities)
    }

    fun setEntities(entities: List<BaseDto>) {
        this.entities.clear()
        this.entities.addAll(entities)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: EntityViewHolder, position: Int) {
        bindItem(holder, position)
    }

    private fun bindItem(holder: EntityViewHolder, position: Int) {
        val entity: BaseDto = entities[position]
        holder.titleView.text = entity.title
        // With a single entry, position 0 is also the last row; it is treated only as the title.
        if (position > 0) {
            // Because the last row has its own view type, this padding and background only ever
            // reach holders that are recycled for the last row.
            if (position == itemCount - 1) {
                holder.itemLayout.setPaddingRelative(holder.itemLayout.paddingStart,
                    holder.itemLayout.paddingTop, holder.itemLayout.paddingEnd,
                    context.resources.getDimensionPixelOffset(ResDimens.lastItemBottomPadding)
                )
                holder.itemLayout.setBackgroundAnimationDrawable(
                    context.getDrawable(ResDrawables.itemBackground)
                )
            }
            holder.itemLayout.setOnClickListener {
                // The window is measured from the last accepted tap. For example, a launch at
                // 10000 ms ignores a tap at 10300 and accepts one at 10600.
                if (SystemClock.elapsedRealtime() - CardDtoAdapter.lastClickTime < 500) {
                    // double click
                } else {
                    CardDtoAdapter.lastClickTime = SystemClock.elapsedRealtime()
                    entity.launch(context)
                }
            }
        } else if (position == 0) {
            holder.itemLayout.isClickable = false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EntityViewHolder {
        return when (viewType) {
            // LAYOUT_ITEM and LAYOUT_LAST_ITEM share the item layout; they differ only in what
            // bindItem applies.
            LAYOUT_TITLE -> EntityViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    ResLayouts.titleTextView, parent, false
                )
            )
            else -> EntityViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    ResLayouts.itemTextView, parent, false
                )
            )
        }
    }

    override fun getItemCount(): Int {
        return entities.size
    }

    /**
     * The title check comes first, so a one-item list is typed LAYOUT_TITLE.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return LAYOUT_TITLE
        }
        if (position == itemCount - 1) {
            return LAYOUT_LAST_ITEM
        }
        return LAYOUT_ITEM
    }
}
