/*
 * Sets a TextView's size in pixels from y3.a_2.g applied to the given size, the configuration's
 * font scale and a scale mode that defaults to 4.
 */
package com.oplus.lordenor.common

import android.util.TypedValue
import android.widget.TextView

object TextViewUtils {

    @JvmStatic
    fun setTextSizeScaled(size: Float, textview: TextView, scaleMode: Int = 4) {
        val configuration = textview.context.resources.configuration
        val scaledTextSize = y3.a_2.g(size, configuration.fontScale, scaleMode)
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledTextSize)
    }

}
