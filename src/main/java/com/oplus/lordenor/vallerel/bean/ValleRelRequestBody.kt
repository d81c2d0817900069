/*
 * Request payload that carries an optional aids list, a mode and a devId.
 */
package com.oplus.lordenor.vallerel.bean

data class ValleRelRequestBody(
    var aids: List<AidsEntity>?,
    var mode: Int,
    var devId: String
)
