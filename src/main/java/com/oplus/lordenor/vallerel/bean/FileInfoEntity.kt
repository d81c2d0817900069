/*
 * Describes a file by name, size, path and md5 value.
 */
package com.oplus.lordenor.vallerel.bean

data class FileInfoEntity(
    var fileName: String,
    var fileSize: Long,
    var filePath: String,
    var md5: String
)
