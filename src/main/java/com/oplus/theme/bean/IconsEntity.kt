/*
 * Immutable icon entry holding source package, file path and name.
 */
package com.oplus.theme.bean

data class IconsEntity(
    val fromPkg: String,
    val filePath: String,
    val name: String,
)
