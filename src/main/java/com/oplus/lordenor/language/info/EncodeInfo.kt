/*
 * Element type of LanguageListInfo's data list; both fields may be null.
 */
package com.oplus.lordenor.language.info

data class EncodeInfo(var languageCode: String?,
                      var downloadUrl: String?)
