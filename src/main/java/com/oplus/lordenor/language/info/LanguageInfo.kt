package com.oplus.lordenor.language.info

/**
 * @param appPkgName 本地翻译配置包名
 * @param patchVersion 本地翻译配置版本号
 * @param patchUrl 本地翻译配置下载地址
 * @param patchMd5 本地翻译配置md5
 * @param patchSize 本地翻译配置大小
 */
data class LanguageInfo(var appPkgName: String?,
                        var patchVersion: Int,
                        var patchUrl: String?,
                        var patchMd5: String?,
                        var patchSize: String?)
