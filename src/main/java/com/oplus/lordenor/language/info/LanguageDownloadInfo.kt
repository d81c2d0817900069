/*
 * Wraps a nullable DataInfo payload with an Int code and a message.
 */
package com.oplus.lordenor.language.info

data class LanguageDownloadInfo(var code: Int,
                                var message: String?,
                                var data: DataInfo?)
