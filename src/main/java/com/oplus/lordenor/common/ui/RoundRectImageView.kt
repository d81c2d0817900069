/*
 * Clips an image view to an outline path made from its size and a corner radius from a styled
 * attribute, defaulting to an image dimension resource. onSizeChanged swaps in a new provider
 * holding the fresh width and height and turns on clipping, while the provider looks up the radius
 * on the view each time it builds the outline.
 */
package com.oplus.lordenor.common.ui

import android.content.Context
import android.graphics.Outline
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import com.oplus.lordenor.common.CommonStyleableIds
import imagedimens.ImageDimens
import shape.OutlinePathFactory

class RoundRectImageView : AppCompatImageView {

    private var cornerRadius: Float = 0f
    private var cornerEnabled = true

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val array = context.obtainStyledAttributes(attrs, CommonStyleableIds.styleableAttrs, defStyle, 0)
        cornerRadius = array.getDimension(
            CommonStyleableIds.styleableIndex,
            resources.getDimension(ImageDimens.defaultCornerRadius)
        )
        array.recycle()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (cornerEnabled) {
            outlineProvider = RoundRectOutlineProvider(w, h, this)
            clipToOutline = true
        }
    }

    /**
     * Must be called before a size change to take effect; disabling does not remove a provider set
     * earlier.
     */
    fun setNeedCorner(needCorner: Boolean) {
        cornerEnabled = needCorner
    }

    class RoundRectOutlineProvider(
        private val width: Int,
        private val height: Int,
        private val imageView: RoundRectImageView
    ) : ViewOutlineProvider() {

        /**
         * Outline bounds start at 0,0 and span the size captured when the provider was installed.
         */
        override fun getOutline(view: View, outline: Outline) {
            outline.setPath(
                OutlinePathFactory.getInstance().getRoundRectPath(
                    Rect(0, 0, width, height),
                    imageView.cornerRadius
                )
            )
        }
    }
}
