/*
 * Item decoration for a horizontal list. Every item gets the same side padding, and the first and
 * last items get a larger edge margin on their outer side. In right-to-left layouts the margin
 * moves to the mirrored side.
 */
package com.oplus.lordenor.theme.ui

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.oplus.lordenor.common.RtlUtil

class EdgeItemDecoration(private val rect: Rect) : RecyclerView.ItemDecoration() {

    companion object {
        fun create(context: Context): EdgeItemDecoration {
            val padding = context.resources.getDimensionPixelSize(com.oplus.lordenor.R.dimen.ux_theme_home_list_item_padding)
            val edgeRect = Rect(padding, 0, padding, 0)
            return EdgeItemDecoration(edgeRect)
        }
    }

    /**
     * Runs for each child on every layout pass and always starts from the shared padding rect.
     */
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val itemPosition = parent.getChildAdapterPosition(view)
        // Holds the last index, not the count: with 5 items it is 4. With a single item, position
        // 0 takes the first branch only.
        val itemCount = parent.adapter!!.itemCount - 1
        outRect.set(rect)
        // In RTL the first item sits at the right edge, so its outer margin is on the right.
        if (RtlUtil.isRtl(view.context)) {
            if (itemPosition == 0) {
                outRect.right = view.resources.getDimensionPixelSize(com.oplus.lordenor.R.dimen.ux_theme_home_item_edge)
            } else if (itemPosition == itemCount) {
                outRect.left = view.resources.getDimensionPixelSize(com.oplus.lordenor.R.dimen.ux_theme_home_item_edge)
            }
        } else {
            if (itemPosition == 0) {
                outRect.left = view.resources.getDimensionPixelSize(com.oplus.lordenor.R.dimen.ux_theme_home_item_edge)
            } else if (itemPosition == itemCount) {
                outRect.right = view.resources.getDimensionPixelSize(com.oplus.lordenor.R.dimen.ux_theme_home_item_edge)
            }
        }
    }
}
