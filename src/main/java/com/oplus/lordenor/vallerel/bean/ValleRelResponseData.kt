/*
 * Response payload with bizVersion, bizId, a file host, a list of entries, and a decentralize
 * entity.
 */
package com.oplus.lordenor.vallerel.bean

data class ValleRelResponseData(
    var bizVersion: Int,
    var bizId: String,
    var fileHost: FileHostEntity,
    var list: List<DataListEntity>,
    var decentralize: TimeOffsetEntity
)
