/*
 * Holds the translation and scale used to draw one folder item.
 */
package com.oplus.lordenor.icon.entity

import android.graphics.drawable.Drawable

data class FolderItemDrawingParams(
        var transX: Float = 0.0F,
        var transY: Float = 0.0F,
        var scale: Float = 0.0F,
) {

    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    var drawable: Drawable? = null

    fun update(transX: Float, transY: Float, scale: Float) {
        this.transX = transX
        this.transY = transY
        this.scale = scale
    }
}
