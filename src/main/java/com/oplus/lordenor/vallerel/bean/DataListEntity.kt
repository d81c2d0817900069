/*
 * Describes one listed resource: its ids, version, status and file information.
 */
package com.oplus.lordenor.vallerel.bean

data class DataListEntity(
    var name: String,
    var fileInfo: FileInfoEntity,
    var id: String,
    var versionName: String,
    var rid: String,
    var aid: String,
    var versionCode: Int,
    var status: String
)
