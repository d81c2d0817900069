/*
 * Pairs a numeric code and message with one non-null DataBean.
 */
package com.oplus.lordenor.language.bean

data class ResultData(var code: Int, var msg: String, var data: DataBean)
