/*
 * Holds the display data of one list item, such as title, colors, icon, texts and target Intent.
 * It also supplies defaults that card subclasses override: always available, rounded corners,
 * empty show and hide hooks, and starting the Intent.
 */
package com.oplus.lordenor.personal.bean

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import com.oplus.lordenor.common.UxLog
import app.ui.shape.DisplayUtils

abstract class BaseDto(
    val title: String,
    val titleColor: String?,
    val imageStyle: Int
) {
    var backgroundColor = 0 // 整个item的背景颜色
    var subtitle: String? = null // 中间文案
    var icon: Drawable? = null // 推荐卡片的icon
    var desc = "" // 右边描述
    var jumpIntent: Intent? = null

    open fun isAvailable() = true

    /**
     * Starts from white in night mode and black otherwise, and switches only when titleColor names
     * a color resource in this app's package. getIdentifier returns 0 for an unknown name, so an
     * unmatched name in day mode yields Color.BLACK.
     */
    fun resolveColor(context: Context): Int {
        var color = if (DisplayUtils.isNightMode(context)) {
            Color.WHITE
        } else {
            Color.BLACK
        }
        if (!titleColor.isNullOrEmpty()) {
            val id = context.resources.getIdentifier(titleColor, "color", context.packageName)
            if (id > 0) {
                color = context.getColor(id)
            }
        }
        return color
    }

    open fun hasCorner() = true

    open fun onShow() {
    }

    open fun onHide() {
    }

    open fun launch(context: Context) {
        jumpIntent?.let {
            try {
                context.startActivity(it)
            } catch (e: ActivityNotFoundException) {
                UxLog.debugWithException(TAG, "BaseDto", "startActivity ActivityNotFoundException $jumpIntent")
            }
        } ?: UxLog.debugWithException(TAG, "BaseDto", "startActivity jumpIntent is null")
    }

    companion object{
        private const val TAG = "Personalise"
    }

}
