/*
 * Splits a fixed spacing between neighbouring grid items so each gap equals spacing, and adds top
 * spacing to every position past the first four; nothing is set when spanCount is 1 or less.
 */
package com.oplus.lordenor.common.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.oplus.lordenor.common.RtlUtil
import kotlin.math.roundToInt

class FourColumnSpacingItemDecoration(
    private val spanCount: Int,
    private val spacing: Float,
    private val topSpacing: Float
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        if (spanCount > 1) {
            val childAdapterPosition = parent.getChildAdapterPosition(view)
            // The column comes from position mod 4, whatever spanCount is.
            val column = childAdapterPosition % 4
            if (RtlUtil.isRtl(view.context)) {
                outRect.right = (column * spacing / spanCount).roundToInt()
                outRect.left = (spacing - (column + 1) * spacing / spanCount).roundToInt()
            } else {
                // With spanCount 4 and spacing 16, columns 0..3 get left/right 0/12, 4/8, 8/4 and
                // 12/0, so each neighbouring pair sums to 16.
                outRect.left = (column * spacing / spanCount).roundToInt()
                outRect.right = (spacing - (column + 1) * spacing / spanCount).roundToInt()
            }
            if (childAdapterPosition >= 4) {
                outRect.top = topSpacing.roundToInt()
            }
        }
    }

    companion object
}
