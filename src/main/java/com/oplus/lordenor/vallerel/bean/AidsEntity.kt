/*
 * Pairs an aid string with its version code.
 */
package com.oplus.lordenor.vallerel.bean

data class AidsEntity(var aid: String, var versionCode: Int)
