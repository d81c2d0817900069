/*
 * Immutable entry that carries the theme OS version and theme version as strings.
 */
package com.oplus.theme.bean

data class OtherEntity(
    val fromPkg: String,
    val filePath: String,
    val name: String,
    val themeOsVersion: String,
    val themeVersion: String,
)
