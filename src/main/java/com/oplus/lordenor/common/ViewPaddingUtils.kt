package com.oplus.lordenor.common

import android.view.View
import androidx.core.view.ViewCompat

/** Paddings that depend on the device's screen. */
object ViewPaddingUtils {
    /**
     * Keeps the view's content clear of the system bars and cutouts at its sides (the page draws
     * under the status bar, so the top is left to the list's own padding).
     */
    @JvmStatic
    fun applyDevicePadding(view: View) {
        val start = view.paddingLeft
        val end = view.paddingRight
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            v.setPadding(start + insets.systemWindowInsetLeft, v.paddingTop,
                end + insets.systemWindowInsetRight, v.paddingBottom)
            insets
        }
    }
}
