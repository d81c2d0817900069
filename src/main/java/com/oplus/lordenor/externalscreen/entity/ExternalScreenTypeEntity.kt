/*
 * Describes one row: its mutable list of items plus an optional target for a "more" entry.
 */
package com.oplus.lordenor.externalscreen.entity

import java.io.Serializable

/**
 * 对应一行的Item的信息
 * @param item 一行包括几个ITEM
 * @param moreIntentMethod 更多入口的跳转方法，可为空
 */
data class ExternalScreenTypeEntity(
    var item: List<ExternalScreenItemEntity>,
    val moreIntentMethod: String? = null
) : Serializable {
    companion object {
        /**
         * Fixed so serialized rows stay readable.
         */
        private const val serialVersionUID = 100001L
    }
}
