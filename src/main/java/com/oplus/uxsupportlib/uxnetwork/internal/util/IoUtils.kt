/*
 * Closes a Closeable, catching IOException and logging it at debug level when logUtils is
 * non-null.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.util

import java.io.Closeable
import java.io.IOException

fun Closeable.closeQuietly(
    tag: String,
    logUtils: LogUtils?
): Unit = try {
    this.close()
} catch (e: IOException) {
    logUtils?.debug(tag, "Close io error", null, e) ?: Unit
}
