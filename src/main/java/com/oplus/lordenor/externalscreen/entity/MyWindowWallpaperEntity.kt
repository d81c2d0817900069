package com.oplus.lordenor.externalscreen.entity

/**
 * 窗口壁纸信息
 * @param wallpaperType 壁纸类型
 * @param staticFileUri 若壁纸类型是静态壁纸，则表示静态壁纸文件的地址
 * @param liveComponentName 若壁纸类型是动态壁纸，则表示动态壁纸的ComponentName
 */
data class MyWindowWallpaperEntity(
    val wallpaperType: Int,
    val staticFileUri: String,
    val liveComponentName: String
)
