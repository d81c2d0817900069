/*
 * Carries a widget's style, preview URI, clock data and an optional atom widget list.
 */
package com.oplus.lordenor.externalscreen.entity

import marker.EntityMarker

@EntityMarker
data class WidgetEntity(
    val style: Int,
    val previewFileUri: String,
    val clockWidgetInfo: ClockWidgetEntity,
    val atomWidgetList: List<AtomWidgetEntity>? = null
)
