/*
 * Pairs a label with an icon drawable that may be absent.
 */
package com.oplus.lordenor.icon.entity

import android.graphics.drawable.Drawable

data class PreviewIconEntity (
    val label: String,
    val mDrawable: Drawable?
)
