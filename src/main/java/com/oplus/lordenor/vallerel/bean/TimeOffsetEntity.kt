/*
 * Holds a strategy version string together with a round and an offset.
 */
package com.oplus.lordenor.vallerel.bean

data class TimeOffsetEntity(
    var strategyVersion: String,
    var round: Int,
    var offset: Int
)
