/*
 * Pairs an integer apply type with an optional list of strings called deleteFiles.
 */
package com.oplus.theme.bean

data class ThemeConfigTypeTwo(
    val applyType: Int,
    val deleteFiles: List<String>?
)
