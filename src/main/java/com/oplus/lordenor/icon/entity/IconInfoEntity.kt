/*
 * Describes an app's icon package by name, version and a local status.
 */
package com.oplus.lordenor.icon.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IconInfoEntity(
    @Expose
    @SerializedName("pkgName")
    var packageName: String,

    @Expose
    @SerializedName("version")
    var version: Int,

    var status: Int
) {

    companion object {
        const val STATUS_DEFAULT = 0

        const val STATUS_NEWEST = 1

        const val STATUS_UNZIPED = 2

        const val TEMP_VERSION_DEFAULT = 0
        const val VERSION_DEFAULT = 0
    }
}
