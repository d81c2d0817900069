/*
 * Margin helpers for views whose layoutParams are MarginLayoutParams; the cast throws otherwise,
 * and reassigning the params applies the change.
 */
package app.fenlavik

import android.view.View
import android.view.ViewGroup

val View.isRtl: Boolean get() = layoutDirection == View.LAYOUT_DIRECTION_RTL

fun View.setStartMargin(leftMargin: Int) {
    val params = layoutParams as ViewGroup.MarginLayoutParams
    // In RTL the value lands in leftMargin, in LTR in rightMargin.
    if (isRtl) {
        params.leftMargin = leftMargin
    } else {
        params.rightMargin = leftMargin
    }
    layoutParams = params
}

fun View.setTopMargin(topMargin: Int) {
    val params = layoutParams as ViewGroup.MarginLayoutParams
    params.topMargin = topMargin
    layoutParams = params
}
