/*
 * Patch record carried as the data payload of LanguageDownloadInfo and LanguagePatchInfo.
 */
package com.oplus.lordenor.language.info

import com.sdk.downloadmodule.info.CheckInfo

/**
 * Only increVersion is non-nullable; all other fields accept null.
 */
data class DataInfo(var increVersion: Int,
                    var downloadUrl: String?,
                    var patchMd5: String?,
                    var patchSize: Int?,
                    var checkPolicy: CheckInfo?,
                    var publishTime: String?)
