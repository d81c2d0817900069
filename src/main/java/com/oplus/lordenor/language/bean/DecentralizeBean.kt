/*
 * Holds an offset, a round count and a strategy version, all mutable.
 */
package com.oplus.lordenor.language.bean

data class DecentralizeBean(var offset: Int, var round: Int, var strategyVersion: String)
