/*
 * Holds a light and night color pair with two version counters. updateColors moves curVersion
 * ahead of preVersion only when a color changes, isVersionDiffs reports that pending change, and
 * updatePreVersion acknowledges it. setVersionTo makes both counters equal.
 */
package com.oplus.lordenor.vallerel.bean

data class UxCustomColor(
    var colorLight : Int = 0,
    var colorNight : Int = 0,
    var preVersion : Int = 0,
    var curVersion : Int = 0
)  {
    fun isVersionDiffs() = curVersion != preVersion

    fun setColorsTo(cc: UxCustomColor) {
        this.colorLight = cc.colorLight
        this.colorNight = cc.colorNight
    }

    fun setVersionTo(version: Int) {
        this.preVersion = version
        this.curVersion = version
    }

    override fun toString(): String {
        return "CustomColor: Light = ${Integer.toHexString(colorLight)}, night = ${Integer.toHexString(colorNight)}, preVersion=${preVersion}, curVersion=${curVersion}"
    }
    fun updateColors(colorLight: Int, colorNight: Int): Boolean {
        var colorsChanged = false
        if (this.colorLight != colorLight || this.colorNight != colorNight){
            this.colorLight = colorLight
            this.colorNight = colorNight
            // Counts from preVersion, not curVersion, so repeated changes before updatePreVersion
            // keep one value; at Int.MAX_VALUE - 1 or above it wraps to 0 instead of overflowing.
            curVersion = if (this.preVersion >= Int.MAX_VALUE -1) 0 else this.preVersion + 1
            colorsChanged = true
        }
        return colorsChanged
    }

    fun updatePreVersion() {
        this.preVersion = this.curVersion
    }
}
