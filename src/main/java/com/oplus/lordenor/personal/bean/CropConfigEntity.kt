/*
 * Holds one crop setting for a drawable: a crop type and a width and height given as strings. Both
 * size strings default to "100%". The optional X and Y offsets have getters but no setters here.
 * @Keep keeps the member names through code shrinking.
 */
package com.oplus.lordenor.personal.bean

import androidx.annotation.Keep

@Keep
class CropConfigEntity {
    private var fromXDelta: String? = null
    private var fromYDelta: String? = null
    /**
     * Holds one of the CROP_TYPE_ constants below; the default means no crop.
     */
    private var type: Int = CROP_TYPE_NONE
    private var width: String = "100%"
    private var height: String = "100%"

    fun getType(): Int{
        return type;
    }

    fun getWidth(): String{
        return width;
    }

    fun getHeight(): String{
        return height;
    }

    fun getFromXDelta(): String?{
        return fromXDelta;
    }

    fun getFromYDelta(): String?{
        return fromYDelta;
    }

    fun setType(type: Int){
        this.type = type;
    }

    fun setWidth(width: String) {
        this.width = width
    }

    fun setHeight(height: String) {
        this.height = height
    }

    override fun toString(): String {
        return ("CropConfigEntity{"
                + "type=" + type
                + ", width=" + width
                + ", height=" + height
                + ", fromXDelta=" + fromXDelta
                + ", fromYDelta=" + fromYDelta)
    }

    companion object{
        const val CROP_TYPE_NONE: Int = 0
        const val CROP_TYPE_CENTER: Int = 1
        const val CROP_TYPE_RECT: Int = 2

    }
}
