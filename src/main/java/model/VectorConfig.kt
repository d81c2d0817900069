package model

/**
 * Stroke width of the vector icons, in stroke units, and the adaptive mode (1 = follow the font
 * weight).
 */
data class VectorConfig(var strokeWidth: Int, var adaptiveMode: Int) {
    fun hasChangedFrom(other: VectorConfig): Boolean = this != other
}
