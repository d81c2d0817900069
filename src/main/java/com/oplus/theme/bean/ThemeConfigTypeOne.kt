/*
 * Apply request grouping entry lists by category; every list and the custom path are nullable, so
 * null must be handled apart from empty.
 */
package com.oplus.theme.bean

data class ThemeConfigTypeOne(
    val applyType: Int,
    val customThemePath: String?,
    val retainDirRoot: List<String>?,
    val lastResourceNames: List<String>?,
    val other: List<OtherEntity>?,
    val wallpaper: List<WallpaperEntity>?,
    val ring: List<RingEntity>?,
    val lock: List<LockEntity>?,
    val icons: List<IconsEntity>?
)
