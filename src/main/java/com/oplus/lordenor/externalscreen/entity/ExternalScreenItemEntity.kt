package com.oplus.lordenor.externalscreen.entity

import java.io.Serializable

/**
 * 卡片动态加载信息
 * @param imageUriString 图片地址
 * @param intentMethod 跳转action或包名
 * @param intentParams 跳转到Intent的Extras参数
 */
data class ExternalScreenItemEntity(
    val imageUriString: String,
    val intentMethod: String,
    val intentParams: List<ExternalScreenIntentParam>? = null
) : Serializable {
    /**
     * Fixed so adding fields keeps old serialized items readable; changing it breaks them.
     */
    companion object {
        private const val serialVersionUID = 100002L
    }
}
