package com.oplus.lordenor.externalscreen.entity

import java.io.Serializable

/**
 *
 * @param type ItemType or TypeType
 * @param itemEntity Type不为空
 * @param title item不为空
 */
data class ExternalScreenHomeEntity(
    val type: Int,
    val title: String? = null,
    val itemEntity: ExternalScreenTypeEntity? = null
) : Serializable {
    /**
     * Fixed version ID; changing it breaks deserializing previously serialized home entities.
     */
    companion object {
        private const val serialVersionUID = 100000L
    }
}
