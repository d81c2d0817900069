package com.oplus.lordenor.externalscreen.entity

/**
 * “我的小窗”的小窗效果预览数据
 *
 * @param id：窗口id的全局唯一编号
 * @param inUse：窗口是否在使用中
 * @param ranking：窗口是第几个窗口
 * @param wallpaperConfig：窗口的壁纸配置(壁纸类型、壁纸地址等)
 * @param widgetGroupConfig：组件集合结构
 */
data class MyFenlaVikEntity(
    val id: Int,
    val inUse: Boolean,
    val ranking: Int,
    val wallpaperConfig: MyWindowWallpaperEntity?,
    val widgetGroupConfig: WidgetEntity
)
