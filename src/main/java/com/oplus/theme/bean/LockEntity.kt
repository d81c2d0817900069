/*
 * Immutable lock entry that adds engine type, package and minimum-version strings.
 */
package com.oplus.theme.bean

data class LockEntity(
    val fromPkg: String,
    val filePath: String,
    val name: String,
    val engineType: String,
    val enginePkg: String,
    val engineMinVersion: String,
)
