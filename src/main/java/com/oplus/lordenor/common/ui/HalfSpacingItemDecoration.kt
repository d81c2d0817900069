/*
 * Puts half of spacing on each inner side of a row of items so neighbours end up spacing apart,
 * with no offset on the outer side of the first and last items; right-to-left layouts swap the
 * sides.
 */
package com.oplus.lordenor.common.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.oplus.lordenor.common.RtlUtil

class HalfSpacingItemDecoration(
    private val itemCount: Int,
    private val spacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        // The last position comes from the count given at construction, not the adapter, so it
        // must match the data; with count 1 only the first-item case applies.
        val count = itemCount
        if (RtlUtil.isRtl(view.context)) {
            if (position == 0) {
                outRect.right = 0
                outRect.left = spacing / 2
            } else if (position == count - 1) {
                outRect.right = spacing / 2
                outRect.left = 0
            } else {
                // Integer halves round down: spacing 9 gives 4 + 4 = 8 between neighbours.
                outRect.left = spacing / 2
                outRect.right = spacing / 2
            }
        } else {
            if (position == 0) {
                outRect.left = 0
                outRect.right = spacing / 2
            } else if (position == count - 1) {
                outRect.left = spacing / 2
                outRect.right = 0
            } else {
                outRect.left = spacing / 2
                outRect.right = spacing / 2
            }
        }
    }
}
