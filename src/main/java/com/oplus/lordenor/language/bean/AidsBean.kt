package com.oplus.lordenor.language.bean

/**
 * Both fields may be null, so readers must check them before use.
 */
data class AidsBean(
    var aid: String?,   // 被打全量升级包的 UUID
    var versionCode: Int?   // 全量语言包版本号
)
