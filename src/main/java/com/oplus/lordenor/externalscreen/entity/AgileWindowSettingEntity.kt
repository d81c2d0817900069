/*
 * Describes one row of the agile window setting list, identified by type, together with a DiffUtil
 * callback that decides how list updates are dispatched. Rows of type 1 are compared differently
 * from all other types.
 */
package com.oplus.lordenor.externalscreen.entity

import android.content.Intent
import androidx.recyclerview.widget.DiffUtil
import java.io.Serializable

/**
 * AgileWindowSettingEntity:
 *     1. widget style setting entity
 *     2. agile window horizontal view entity
 *     3. setting activity which be called through intents
 *
 */
data class AgileWindowSettingEntity(
    val type: Int,
    val title: Int? = null,
    val intent: Intent? = null,
    val itemEntity: AgileWindowTypeEntity? = null
) : Serializable {

    companion object {
        private const val serialVersionUID = 100000L
        private const val DEFAULT_PAYLOAD = -1
    }

    /**
     * Items count as the same only when every field is equal, so any change makes DiffUtil treat
     * the row as removed and reinserted.
     */
    class DiffCallback : DiffUtil.ItemCallback<AgileWindowSettingEntity>() {
        override fun areItemsTheSame(
            oldItem: AgileWindowSettingEntity,
            newItem: AgileWindowSettingEntity
        ): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: AgileWindowSettingEntity,
            newItem: AgileWindowSettingEntity
        ): Boolean {
            // Rows of type 1 always report unchanged contents, and other types fall back to
            // data-class equality.
            return when (oldItem.type) {
                1 -> true
                else -> {
                    oldItem == newItem
                }
            }
        }

        override fun getChangePayload(
            oldItem: AgileWindowSettingEntity,
            newItem: AgileWindowSettingEntity
        ): Any? {
            // The -1 payload is returned for every type other than 1 and for equal type 1 rows. A
            // differing type 1 row returns serialVersionUID, 100000L, as its marker.
            val payload: Any = DEFAULT_PAYLOAD
            when (oldItem.type) {
                1 -> {
                    if (oldItem != newItem) {
                        return serialVersionUID
                    }
                }
                else -> {
                    return payload
                }
            }
            return payload
        }
    }
}
