/*
 * Immutable ring entry; the ring type is kept as a plain string.
 */
package com.oplus.theme.bean

data class RingEntity(
    val fromPkg: String,
    val filePath: String,
    val name: String,
    val ringType: String,
)
