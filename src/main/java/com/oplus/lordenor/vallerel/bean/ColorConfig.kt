/*
 * Holds a color configuration's type, one of the CONFIG_TYPE constants, and a theme index, with a
 * check for each type.
 */
package com.oplus.lordenor.vallerel.bean

data class ColorConfig(
    var type: Int,
    var themeIndex: Int) {

    companion object {
        const val CONFIG_TYPE_DEFAULT_COLOR_GROUP = 0
        const val CONFIG_TYPE_SINGLE_COLOR = 1
        const val CONFIG_TYPE_CUSTOM_COLOR = 2
        const val CONFIG_TYPE_ONLINE_COLOR_GROUP = 3
        const val CONFIG_TYPE_WALLPAPER = 4
        const val CONFIG_TYPE_GOOGLE_COLOR = 5
        const val CONFIG_TYPE_LIMITED_COLOR = 6
    }

    override fun toString(): String {
        return "ColorConfig: type = $type, themeIndex = $themeIndex"
    }

    /**
     * Compares the same two fields as equals, so it is true exactly when equals would be false.
     */
    fun isDiff(cc: ColorConfig): Boolean {
        return type != cc.type || themeIndex != cc.themeIndex
    }

    /**
     * Both the default (0) and online (3) group types count as a color group.
     */
    val isColorGroup: Boolean
        get() = type == CONFIG_TYPE_DEFAULT_COLOR_GROUP || type == CONFIG_TYPE_ONLINE_COLOR_GROUP

    val isSingleType: Boolean
        get() = type == CONFIG_TYPE_SINGLE_COLOR

    val isWallpaperType: Boolean
        get() = type == CONFIG_TYPE_WALLPAPER

    val isCustomType: Boolean
        get() = type == CONFIG_TYPE_CUSTOM_COLOR

    val isGoogleColorType: Boolean
        get() = type == CONFIG_TYPE_GOOGLE_COLOR
    val isLimitedColorType: Boolean
        get() = type == CONFIG_TYPE_LIMITED_COLOR

    /**
     * Copies in place, so every holder of this instance sees the new values.
     */
    fun setTo(config: ColorConfig) {
        type = config.type
        themeIndex = config.themeIndex
    }
}
