/*
 * Same shape as LanguageDownloadInfo: Int code, message and nullable DataInfo payload.
 */
package com.oplus.lordenor.language.info

data class LanguagePatchInfo(var code: Int,
                             var message: String?,
                             var data: DataInfo?)
