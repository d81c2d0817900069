/*
 * Spaces the columns of a spanCount-column grid so neighbouring items are spacing apart while the
 * outer edges get nothing, with sides swapped for right-to-left layouts.
 */
package com.oplus.lordenor.common.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.oplus.lordenor.common.RtlUtil
import kotlin.math.roundToInt

class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val spacing: Float
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        if (spanCount > 1) {
            // Position mod spanCount gives the column.
            val column = parent.getChildAdapterPosition(view) % spanCount
            if (RtlUtil.isRtl(view.context)) {
                outRect.right = (column * spacing / spanCount).roundToInt()
                outRect.left = (spacing - (column + 1) * spacing / spanCount).roundToInt()
            } else {
                // For spanCount 3 and spacing 12, columns 0, 1 and 2 get left/right 0/8, 4/4 and
                // 8/0.
                outRect.left = (column * spacing / spanCount).roundToInt()
                outRect.right = (spacing - (column + 1) * spacing / spanCount).roundToInt()
            }
        }
    }
}
