/*
 * Image view that stretches its image to fill its bounds and clips itself to a rounded rectangle.
 * Its size comes from dimension resources and from the real display size. The display size is read
 * once the view is attached to a window. Until then, or if no window manager is returned,
 * onMeasure falls back to the default measuring.
 */
package com.oplus.lordenor.vallerel.view

import android.content.Context
import android.graphics.Outline
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.vallerel.DimenIds

class RoundedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * Real display size in pixels, filled in by onAttachedToWindow; zero means it is not known
     * yet, and onMeasure then measures normally.
     */
    private var screenWidth = 0
    private var screenHeight = 0
    val cornerSize = context.resources.getDimensionPixelSize(DimenIds.imageCornerSize)

    init {
        scaleType = ImageView.ScaleType.FIT_XY
        // 开启裁剪（区域外综合不显示）
        clipToOutline = true
        // 设置 outlineProvider 构造圆角矩形
        outlineProvider = object : ViewOutlineProvider() {
            // The outline reads the current width and height each time it is asked for, so the
            // rounded clip follows the view's laid-out size.
            override fun getOutline(view: View?, outline: Outline?) {
                // left, top，right, bottom 描述圆角矩形大小
                // cornerSize: 圆角半径
                outline?.setRoundRect(0, 0, width, height, cornerSize.toFloat())
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The safe cast means a missing window service leaves both sizes at zero instead of
        // throwing.
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        if (windowManager != null) {
            val point = Point()
            windowManager.defaultDisplay.getRealSize(point)
            screenWidth = point.x
            screenHeight = point.y
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (screenWidth == 0 || screenHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val entranceWidth = context.resources.getDimensionPixelOffset(DimenIds.entranceWidth)
        // On a phone that is not in open folding mode, the height keeps the display's aspect
        // ratio, using integer division: for an entranceWidth of 300 on a 1080x2400 display,
        // 300*2400/1080 gives 666. Tablets and open foldables use the fixed entranceHeight
        // resource.
        val entranceHeight = if (!DisplayUtils.isTablet()) {
            if (!DisplayUtils.isFoldingModeOpen(context)) {
                entranceWidth * screenHeight / screenWidth
            } else {
                context.resources.getDimensionPixelOffset(DimenIds.entranceHeight)
            }
        } else {
            context.resources.getDimensionPixelOffset(DimenIds.entranceHeight)
        }
        val maxHeight = MeasureSpec.getSize(heightMeasureSpec)
        var finalWidth = MeasureSpec.makeMeasureSpec(entranceWidth, MeasureSpec.EXACTLY)
        var finalHeight = MeasureSpec.makeMeasureSpec(entranceHeight, MeasureSpec.EXACTLY)
        // When the wanted height is larger than the parent allows, the width shrinks by the same
        // ratio and the parent's height spec is kept: for maxHeight 500 and entranceHeight 666,
        // the ratio is about 0.75 and the width becomes 225.
        if (entranceHeight > maxHeight) {
            val ratio = maxHeight.toDouble() / entranceHeight.toDouble()
            finalWidth = MeasureSpec.makeMeasureSpec((entranceWidth * ratio).toInt(), MeasureSpec.EXACTLY)
            finalHeight = heightMeasureSpec
        }
        super.onMeasure(finalWidth, finalHeight)
    }
}
