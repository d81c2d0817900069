package com.oplus.lordenor.language.bean

/**
 * 语言包对象
 */
data class ChildrenBean(
    var languageCode: String, // 语言代号。如 "el"
    var downloadUrl: String, // 语言包地址
    var id: String, // 语言包 ID
    var aid: String,    // 用于定位语言和 appId 的缩写
    var versionCode: Int,   // 语言的版本号
    var patchSize: String   // 语言包大小
)
