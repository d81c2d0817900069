/*
 * Gives every RecyclerView item itemSpacing on both sides and replaces the outer side of the first
 * and last adapter positions with edgeSpacing, mirrored for right-to-left layouts.
 */
package com.oplus.lordenor.common.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.oplus.lordenor.common.RtlUtil

class EdgeSpacingItemDecoration(
    private val edgeSpacing: Int,
    private val itemSpacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // Base for all items; with a single item only the first-position case applies, so its
        // trailing side keeps itemSpacing.
        outRect.set(itemSpacing, 0, itemSpacing, 0)
        if (RtlUtil.isRtl(view.context)) {
            if (position == 0) {
                outRect.right = edgeSpacing
            } else if (position == count - 1) {
                outRect.left = edgeSpacing
            }
        } else {
            if (position == 0) {
                outRect.left = edgeSpacing
            } else if (position == count - 1) {
                outRect.right = edgeSpacing
            }
        }
    }
}
