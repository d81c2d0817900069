/*
 * Describes how to place a drawable in a rectangle: a fit type, four margins kept as nullable
 * strings, and a width and height. The type is fixed at CENTER_CROP, and both sizes are fixed at
 * "100%" in this class. The margins have getters only, so the shown code never sets them.
 */
package com.oplus.lordenor.personal.bean

import androidx.annotation.Keep

@Keep
class RectConfigEntity {
    /**
     * Holds one of the constants below.
     */
    val type: Int = CENTER_CROP
    private var marginTop: String? = null
    private var marginBottom: String? = null
    private var marginLeft: String? = null
    private var marginRight: String? = null
    val width: String = "100%"
    val height: String = "100%"

    override fun toString(): String {
        return ("RectConfigEntity{"
                + "type=" + type
                + ", marginLeft=" + marginLeft
                + ", marginTop=" + marginTop
                + ", marginRight=" + marginRight
                + ", marginBottom=" + marginBottom)
    }

    fun getMarginTop(): String?{
        return marginTop

    }

    fun getMarginBottom(): String?{
        return marginBottom
    }

    fun getMarginLeft(): String?{
        return marginLeft;
    }

    fun getMarginRight(): String?{
        return marginRight
    }

    companion object {
        /**
         * Fit modes from 0 to 4, of which only CENTER_CROP is used as a value here.
         */
        const val FIT_XY: Int = 0
        const val FIT_X: Int = 1
        const val FIT_Y: Int = 2
        const val CENTER: Int = 3
        const val CENTER_CROP: Int = 4
    }
}
