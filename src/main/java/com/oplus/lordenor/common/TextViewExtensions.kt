package com.oplus.lordenor.common

import android.graphics.Typeface
import android.widget.TextView

/** Text styles that the item titles share. */
object TextViewExtensions {
    /** The medium weight of the source's typeface on the target. */
    @JvmStatic
    fun applyTextStyle(source: TextView, target: TextView) {
        target.typeface = Typeface.create(source.typeface, 500, false)
    }
}
