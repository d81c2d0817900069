/*
 * Apply request holding a type code and a nullable list of full paths.
 */
package com.oplus.theme.bean

data class ThemeConfigTypeFour(val applyType: Int, val fullPaths: List<String>?)
