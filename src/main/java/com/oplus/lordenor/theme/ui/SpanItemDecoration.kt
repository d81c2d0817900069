/*
 * Splits a fixed horizontal spacing across the columns of a grid so every gap between neighbours
 * has the same width, mirrored in right-to-left layouts.
 */
package com.oplus.lordenor.theme.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.oplus.lordenor.common.RtlUtil
import kotlin.math.roundToInt

class SpanItemDecoration(
    private val spanCount: Int,
    private val spacing: Float    // 水平间距，单位为px
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        //根据当前行第几个位置，确定间距比例
        if (spanCount > 1) {
            val currentIndex = parent.getChildAdapterPosition(view) % spanCount
            if (RtlUtil.isRtl(view.context)) {
                // Example with 3 columns and 30 px: column 0 gets 0/20, column 1 gets 10/10 and
                // column 2 gets 20/0, so each gap is 30 px.
                outRect.right = (currentIndex * spacing / spanCount).roundToInt()
                outRect.left = (spacing - (currentIndex + 1) * spacing / spanCount).roundToInt()
            } else {
                outRect.left = (currentIndex * spacing / spanCount).roundToInt()
                outRect.right = (spacing - (currentIndex + 1) * spacing / spanCount).roundToInt()
            }
        }
    }
}
