/*
 * Holds a nullable EncodeInfo list; unlike the other wrappers, code is a nullable String.
 */
package com.oplus.lordenor.language.info

data class LanguageListInfo(var code: String?,
                            var message: String?,
                            var data: ArrayList<EncodeInfo>?)
