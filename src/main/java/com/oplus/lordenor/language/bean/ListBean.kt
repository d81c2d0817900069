/*
 * Describes one incremental package by version, publish time, download URL and ids.
 */
package com.oplus.lordenor.language.bean

data class ListBean(var increVersion: String, //增量版本
                    var publishTime: String,  //发布时间
                    var downloadUrl: String, //包地址地址
                    var id: String, //基础信息
                    var aid: String, //校验值
                    var versionCode: Int,
                    var patchSize: String,
                    var updateLanguageCodes: String?)
