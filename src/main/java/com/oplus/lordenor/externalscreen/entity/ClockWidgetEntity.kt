package com.oplus.lordenor.externalscreen.entity

/**
 * 时钟装饰组件
 * @param timeFontFamily 字体类型
 * @param timeType 时钟类型
 */
data class ClockWidgetEntity(
    val timeFontFamily: Int,
    val timeType: Int
)
