/*
 * Holds the optional OTA version prefix and brand conditions.
 */
package com.oplus.lordenor.language.bean

data class ConditionBean(
    var otaVersionPrefix: String?,  // 硬件版本前缀
    var brand: String?  // 品牌，可为空
)
