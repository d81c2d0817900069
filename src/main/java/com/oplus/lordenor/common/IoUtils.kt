/*
 * Closes any Closeable and does nothing for null. An IOException is logged under the Common module
 * with the caller's tag instead of being thrown.
 */
package com.oplus.lordenor.common

import com.oplus.lordenor.common.UxLog.TAG_COMMON
import com.oplus.lordenor.common.UxLog.errorWithException
import java.io.Closeable
import java.io.IOException

object IoUtils {

    fun closeQuietly(closeable: Closeable?, tag: String) {
        if (closeable != null) {
            try {
                closeable.close()
            } catch (e: IOException) {
                errorWithException(
                    TAG_COMMON, tag, "close io error: $e"
                )
            }
        }
    }
}
