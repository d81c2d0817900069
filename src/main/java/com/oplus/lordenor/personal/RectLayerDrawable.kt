/*
 * Positions and paints up to three stacked layers, key, frame and icon, each placed by an optional
 * RectConfigEntity. onBoundsChange runs layoutChild for every child. layoutChild turns percentage
 * margins and width/height strings into pixel bounds, or, for type 4, into a scale-and-translate
 * matrix. draw then paints the children in order, applying each child's matrix when one is set.
 * Configs must be set before bounds are assigned, because layout only runs on a bounds change.
 */
package com.oplus.lordenor.personal

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.personal.bean.RectConfigEntity
import kotlin.math.roundToInt

public class RectLayerDrawable(layers: Array<Drawable?>?) : LayerDrawable(layers) {


    private var matrix: Matrix? = Matrix();
    /**
     * Only the secondary constructor sets this, in key, frame, icon order. If the object is built
     * through the primary constructor, it stays uninitialized and any access throws.
     */
    private lateinit var children: Array<ChildDrawable>

    class ChildDrawable(val drawable: Drawable?) {
        var matrix: Matrix? = null;
        var config: RectConfigEntity? = null;
    }

    /**
     * Only key and frame reach LayerDrawable, so the icon is laid out and drawn only by this
     * class's own overrides. A null layer still gets a slot, which keeps indexes 0 to 2 stable.
     */
    constructor(key: Drawable?, frame: Drawable? = null, icon: Drawable? = null) : this(arrayOf(key, frame)) {
        val list = mutableListOf<ChildDrawable>()
        list.add(ChildDrawable(key))
        list.add(ChildDrawable(frame))
        list.add(ChildDrawable(icon))
        children = list.toTypedArray()
    }

    /**
     * "wrap" takes the intrinsic height, or parentHeight when that height is not positive or the
     * drawable is null. "50%" of a 1080 parent gives 540, and "50px" gives 50. Any text holding
     * "%" is read as a percent, and an unrecognised form throws.
     */
    private fun resolveHeight(drawable: Drawable?, height: String, parentHeight: Int): Int {
        return if (height == "wrap") {
            val result = if (drawable != null) {
                drawable.intrinsicHeight
            } else {
                -1
            }
            if (result > 0) result else parentHeight
        } else if (height.contains("%")) {
            (parsePercent(height) * parentHeight).toInt()
        } else if (height.contains("dp")) {
            DisplayUtils.dpToPx(PersonalApplication.getAppContext(), height.replace("dp", "").toFloat())
        } else if (height.contains("px")) {
            height.replace("px", "").toInt()
        } else {
            throw RuntimeException("height can support such as 100% or 50dp or 50px")
        }
    }

    private fun resolveWidth(drawable: Drawable?, width: String, parentWidth: Int): Int {
        return if (width == "wrap") {
            val result = if (drawable != null) {
                drawable.intrinsicWidth
            } else {
                -1
            }
            if (result > 0) result else parentWidth
        } else if (width.contains("%")) {
            (parsePercent(width) * parentWidth).toInt()
        } else if (width.contains("dp")) {
            DisplayUtils.dpToPx(PersonalApplication.getAppContext(), width.replace("dp", "").toFloat())
        } else if (width.contains("px")) {
            width.replace("px", "").toInt()
        } else {
            throw RuntimeException("width can support such as 100% or 50dp or 50px")
        }
    }

    /**
     * "25%" and "25" both give 0.25, null gives 0, and non-numeric text throws.
     */
    private fun parsePercent(value: String?): Float {
        return value?.let {
            it.replace("%", "").toFloat() / 100
        } ?: 0f
    }

    /**
     * The new configs are only used at the next onBoundsChange.
     */
    public fun setChildConfigs(key: RectConfigEntity?, frame: RectConfigEntity?,icon: RectConfigEntity? = null) {
        children[0].config = key;
        children[1].config = frame;
        children[2].config = icon;
    }

    /**
     * Later children paint over earlier ones. save and restoreToCount keep one child's matrix from
     * carrying over into the next.
     */
    override fun draw(canvas: Canvas) {
        for (child in children) {
            val saveCount = canvas.save()
            // 按照此节点的 matrix 进行变换
            child.matrix?.let { canvas.concat(child.matrix) }
            child.drawable?.draw(canvas)
            canvas.restoreToCount(saveCount)
        }
    }

    /**
     * With no config, the drawable fills the bounds. Otherwise margins are fractions of the
     * bounds' width or height, applied inside the resolved box. For example, bounds 1000 wide,
     * width "100%" and 10% side margins give a box from 100 to 900.
     */
    private fun layoutChild(child: ChildDrawable, bounds: Rect) {
        val drawable = child.drawable ?: return;
        val config = child.config
        // 按定义好的行为分别计算 marginLeft 、 marginRight 、 marginTop 、 marginBottom
        val currentWidth: Int
        val currentHeight: Int
        if (config == null) {
            drawable.bounds = bounds
            return
        }
        val marginLeft = (parsePercent(config.getMarginLeft()) * bounds.width()).toInt()
        val marginTop = (parsePercent(config.getMarginTop()) * bounds.height()).toInt()
        val marginRight = (parsePercent(config.getMarginRight()) * bounds.width()).toInt()
        val marginBottom = (parsePercent(config.getMarginBottom()) * bounds.height()).toInt()
        val width = resolveWidth(child.drawable, config.width, bounds.width())
        val height = resolveHeight(child.drawable, config.height, bounds.height())
        currentWidth = if (drawable.intrinsicWidth != -1) {
            drawable.intrinsicWidth
        } else {
            width - marginLeft - marginRight
        }
        currentHeight = if (drawable.intrinsicHeight != -1) {
            drawable.intrinsicHeight
        } else {
            height - marginTop - marginBottom
        }
        val bound = Rect()
        bound.left = bounds.left + marginLeft
        bound.top = bounds.top + marginTop
        bound.right = bounds.left + width - marginRight
        bound.bottom = bounds.top + height - marginBottom
        // 根据不同类型重新校准bound
        when (config.type) {
            // For a type outside 1 to 4, bound is never applied and the drawable keeps its earlier
            // bounds.
            1 -> {
                // 如果配置为 heightMatrix 则表示根据屏幕宽度等于 drawable 宽度从而按比例放大或缩小 drawable 区域
                val scale = currentHeight / (currentWidth * 1f / (width - marginLeft - marginRight))
                // The value named scale is the intrinsic height stretched to the available width.
                // With intrinsic 200x100 and 1000 px available, it is 100 / (200 / 1000) = 500, so
                // the bottom lands 500 px below the top, minus marginBottom.
                bound.bottom = (scale + bound.top - marginBottom).toInt()
                drawable.bounds = bound
            }
            2 -> {
                // 如果配置为 widthMatrix 则表示根据屏幕高度等于 drawable 高度从而按比例放大或缩小 drawable 区域
                val scale = currentWidth / (currentHeight * 1f / (height - marginTop - marginBottom))
                // This mirrors type 1, with the width following the available height instead.
                bound.right = (scale + bound.left - marginRight).toInt()
                drawable.bounds = bound
            }
            3 -> {
                // The resolved box is centred in the bounds, then inset by the margins. Bounds
                // 1000 wide and width 600 give a left edge of 200 plus marginLeft.
                bound.left = bounds.left + (bounds.width() - width) / 2 + marginLeft
                bound.top = bounds.top + (bounds.height() - height) / 2 + marginTop
                bound.right = bound.left + width - marginRight
                bound.bottom = bound.top + height - marginBottom
                drawable.bounds = bound
            }
            4 -> {
                // 计算下 matrix 进行固定
                val drawableWidth = drawable.intrinsicWidth
                val drawableHeight = drawable.intrinsicHeight
                val boundsWidth = bounds.width()
                val boundsHeight = bounds.height()
                // 本地图片和 boundsWidth boundsHeight 都不确定
                // 把 drawable 放到 0，0 点 大小取决于本地宽高
                drawable.setBounds(0, 0, drawableWidth, drawableHeight)

                // 变换 ， 先进行缩放 然后进行位移
                // 缩放 如果 drawable 的宽高比 大于 区域的宽高比。 按高缩放，否则按宽缩放
                var dx = 0f
                var dy = 0f
                var scale = 1f
                // Cross-multiplying compares the two aspect ratios. A 200x100 drawable in 100x100
                // bounds is relatively wider, so it scales to the height: scale is 1 and dx = 0.5
                // * (100 - 200) = -50, cropping 50 px on each side.
                if (drawableWidth * boundsHeight > boundsWidth * drawableHeight) {
                    // 按高缩放
                    scale = boundsHeight * 1.0f / drawableHeight
                    dx = 0.5f * (boundsWidth - drawableWidth * scale)
                    dy = 0.0f
                } else {
                    // 按宽缩放
                    scale = boundsWidth * 1.0f / drawableWidth
                    dx = 0.0f
                    dy = 0.5f * (boundsHeight - drawableHeight * scale)
                }
                // 缩放预处理图片
                child.matrix = child.matrix ?: Matrix()
                // Scaling comes first and translation second, so the offset is in bounds pixels,
                // rounded together with the bounds origin.
                child.matrix!!.setScale(scale, scale)
                // 居中
                child.matrix!!.postTranslate((dx + bounds.left).roundToInt().toFloat(), (dy + bounds.top).roundToInt().toFloat())
            }
        }
    }


    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        for (child in children) {
            layoutChild(child, bounds)
        }
    }


}
