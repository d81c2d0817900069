/*
 * Bundles bizId, integer bizVersion, decentralize settings, file hosts and a mutable list of
 * LanguageCodeListBean entries.
 */
package com.oplus.lordenor.language.bean

data class LanguageCodeDataBean(var bizId: String,
                          var bizVersion: Int,
                          var decentralize: DecentralizeBean,
                          var fileHost: FileHostBean,
                          var list: MutableList<LanguageCodeListBean>)
