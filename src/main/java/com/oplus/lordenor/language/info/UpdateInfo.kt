/*
 * Mutable record of an error, a result, and package and patch versions.
 */
package com.oplus.lordenor.language.info

data class UpdateInfo(
    var errorType: Int,
    var errorKey: String,
    var result: Int,
    var pkgName: String,
    var pkgVersionCode: Int,
    var patchPkgName: String,
    var patchVersionCode: Int
)
