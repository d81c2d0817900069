/*
 * Carries a mutable aids list, integer mode, nullable devId and condition.
 */
package com.oplus.lordenor.language.bean

data class RequestData(var aids: MutableList<AidsBean>, var mode: Int,var devId: String?,
                       var condition: ConditionBean?)
