package com.oplus.lordenor.icon.entity

import b5.a_2
import b5.c_2

data class IconInfoEntity(
    @a_2
    @c_2("pkgName")
    var packageName: String,

    @a_2
    @c_2("version")
    var version: Int,

    var status: Int
) {

    /**
     * status carries no annotations, unlike packageName and version.
     */
    companion object {
        const val STATUS_DEFAULT = 0

        const val STATUS_NEWEST = 1

        const val STATUS_UNZIPED = 2

        const val TEMP_VERSION_DEFAULT = 0
        const val VERSION_DEFAULT = 0
    }
}
