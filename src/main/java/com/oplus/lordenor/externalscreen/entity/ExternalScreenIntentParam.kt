/*
 * Holds one Intent extra for a card request as a nullable Serializable value plus its declared
 * Class.
 */
package com.oplus.lordenor.externalscreen.entity

import java.io.Serializable

/**
 * 请求动态卡片的参数
 * @param paramValue 值
 * @param paramClass 值的类型，如String::class.java、Int::class.java
 */
data class ExternalScreenIntentParam(
    val paramClass: Class<*>,
    val paramValue: Serializable?
) : Serializable {
    companion object {
        /**
         * Fixed so stored instances stay readable.
         */
        private const val serialVersionUID = 100003L
    }
}
