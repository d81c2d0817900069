/*
 * Rounded image view whose size comes only from the screen width, not from the parent's measure
 * specs. Its width is a fixed fraction of the display width, and the fraction depends on whether
 * the fold is open. Its height is that width times the ratio from ViewCompatUtil.
 */
package com.oplus.lordenor.theme.ui

import android.content.Context
import android.util.AttributeSet
import com.garberex.appcompat.imageview.COUIRoundImageView
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.theme.util.ViewCompatUtil
import kotlin.math.roundToInt

class HomeRoundImageView(context: Context, attrs: AttributeSet?) :
    COUIRoundImageView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val screenWidthPixels = resources.displayMetrics.widthPixels

        val viewWidth: Int
        val viewHeight: Int
        // Example: a 1080-pixel closed screen gives 1080 * 0.41666666 = 449.99, which rounds to
        // 450. A 2000-pixel open screen gives 598.85, which rounds to 599.
        if (DisplayUtils.isFoldingModeOpen(context)) {
            // 内屏逻辑
            viewWidth = (screenWidthPixels * 0.29942694f).roundToInt()// 主副桌面宽度占屏幕宽度比例
        } else {
            // 外屏逻辑
            viewWidth = (screenWidthPixels * 0.41666666f).roundToInt()// 主副桌面宽度占屏幕宽度比例
        }
        // With width 450 and a ratio of 2.0, the height is 900.
        viewHeight = (viewWidth * ViewCompatUtil.getImageRatio(context)).roundToInt()// 依据图片的高宽比获取高度
        setMeasuredDimension(viewWidth, viewHeight)
        UxLog.debugWithException(
            "Theme",
            "HomeRoundImageView",
            "screenWidthPixels: $screenWidthPixels, viewWidth: $viewWidth, viewHeight: $viewHeight"
        )
    }
}
