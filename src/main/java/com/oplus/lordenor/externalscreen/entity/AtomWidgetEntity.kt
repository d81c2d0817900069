package com.oplus.lordenor.externalscreen.entity

/**
 * 原子组件信息
 * @param appName 应用
 * @param widgetName 组件名
 * @param type 组件类型
 * @param cardId 组件的id
 * @param packageName 包名
 */
data class AtomWidgetEntity(
    val cardId: Int,
    val appName: String,
    val packageName: String,
    val type: Int,
    val widgetName: String
)
