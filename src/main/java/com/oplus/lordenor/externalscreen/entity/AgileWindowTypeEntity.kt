package com.oplus.lordenor.externalscreen.entity

import java.io.Serializable

/**
 * AgileWindowTypeEntity:
 *      widget style in window horizontal group
 *
 */
data class AgileWindowTypeEntity(
    val item: List<AgileWindowItemEntity>,
    val moreIntentMethod: String? = null
) : Serializable {
    companion object {
        /**
         * A fixed UID keeps serialized type entities compatible across recompiles.
         */
        private const val serialVersionUID = 100001L
    }
}
