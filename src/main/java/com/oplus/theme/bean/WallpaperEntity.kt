/*
 * Immutable value record of three strings: source package, file path and name.
 */
package com.oplus.theme.bean

data class WallpaperEntity(
    val fromPkg: String,
    val filePath: String,
    val name: String
)
