/*
 * Apply request that carries only a type code and no other data.
 */
package com.oplus.theme.bean

data class ThemeConfigTypeThree(val applyType: Int)
