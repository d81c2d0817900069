/*
 * Holds one response: status code, trace id, optional payload and success flag.
 */
package com.oplus.lordenor.vallerel.bean

data class ValleRelResponseEntity (
    var code: Int,
    var traceId: String,
    var data: ValleRelResponseData?,
    var success: Boolean
)
