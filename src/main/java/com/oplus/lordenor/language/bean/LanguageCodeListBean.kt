/*
 * Links one aid string to a mutable list of ChildrenBean entries.
 */
package com.oplus.lordenor.language.bean

data class LanguageCodeListBean(var aid: String, var children: MutableList<ChildrenBean>)
