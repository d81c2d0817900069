/*
 * Pairs a nullable list of LanguageInfo entries with a separate Long total size.
 */
package com.oplus.lordenor.language.info

data class DownloadList(var downloadInfoList: ArrayList<LanguageInfo>?,
                        var totalSize: Long)
