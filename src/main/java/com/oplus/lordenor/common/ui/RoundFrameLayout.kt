/*
 * Clips a FrameLayout to an outline path built from its current size and a corner radius taken
 * from a styled attribute. Each size change installs a fresh provider capturing the new width and
 * height, while the radius is read from the layout whenever the outline is requested.
 */
package com.oplus.lordenor.common.ui

import android.content.Context
import android.graphics.Outline
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import com.oplus.lordenor.common.CommonStyleableIds
import framedimens.FrameDimens
import shape.OutlinePathFactory

class RoundFrameLayout : FrameLayout {

    private var cornerRadius = 0f
    private var cornerEnabled = true

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val array = context.obtainStyledAttributes(attrs, CommonStyleableIds.styleableAttrs, defStyle, 0)
        // Falls back to the defaultCornerRadius dimension when the attribute is absent.
        cornerRadius = array.getDimension(
            CommonStyleableIds.styleableIndex,
            resources.getDimension(FrameDimens.defaultCornerRadius)
        )
        // TypedArrays must be recycled once read.
        array.recycle()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (cornerEnabled) {
            outlineProvider = RoundFrameOutlineProvider(w, h, this)
            clipToOutline = true
        }
    }

    /**
     * Only affects later size changes; a provider already installed stays in place.
     */
    fun setNeedCorner(need: Boolean) {
        cornerEnabled = need
    }

    class RoundFrameOutlineProvider(
        private val width: Int,
        private val height: Int,
        private val layout: RoundFrameLayout
    ) : ViewOutlineProvider() {

        /**
         * Uses the captured size rather than the view argument, so the outline matches the last
         * onSizeChanged.
         */
        override fun getOutline(view: View, outline: Outline) {
            outline.setPath(
                OutlinePathFactory.getInstance().getRoundRectPath(
                    Rect(0, 0, width, height),
                    layout.cornerRadius
                )
            )
        }
    }
}
