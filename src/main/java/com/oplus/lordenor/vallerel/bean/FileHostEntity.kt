package com.oplus.lordenor.vallerel.bean

/**
 *  File host
 */
data class FileHostEntity(
    var auto: String,
    var manual: String
)
