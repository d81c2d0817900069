/*
 * Pairs an auto and a manual file host, both non-null strings.
 */
package com.oplus.lordenor.language.bean

data class FileHostBean(var auto: String, var manual: String)
