/*
 * Groups crop and rect settings for a drawable, each keyed by size name, with a corner flag.
 * Lookups of an unknown key act differently: getCrop returns null, while getRectConfig builds a
 * default RectConfigEntity.
 */
package com.oplus.lordenor.personal.bean

import androidx.annotation.Keep

@Keep
class DrawableConfig {

    private var crop: Map<String, CropConfigEntity>? = null
    var rect: Map<String, RectConfigEntity>? = null
    var corner = false

    /**
     * Returns null when the map is unset or has no entry for the key.
     */
    fun getCrop(cropKey: String): CropConfigEntity? {
        crop?.let {
            return it[cropKey]
        }
        return null
    }

    /**
     * Never returns null; a missing key gives a new RectConfigEntity with default values.
     */
    fun getRectConfig(rectKey: String): RectConfigEntity {
        var rectConfigEntity: RectConfigEntity?
        rect?.let {
            rectConfigEntity = it[rectKey]
            if (rectConfigEntity!= null) {
                return rectConfigEntity!!
            }
        }
        rectConfigEntity = RectConfigEntity()
        return rectConfigEntity!!
    }

    companion object {
        /**
         * Key names for the crop and rect maps.
         */
        const val LARGE: String = "large"
        const val MIDDLE: String = "middle"
        const val SMALL: String = "small"
    }
}
