/*
 * Wraps a numeric code around one non-null LanguageCodeDataBean payload.
 */
package com.oplus.lordenor.language.bean

data class LanguageCodeData(var code: Int, var data: LanguageCodeDataBean)
