/*
 * Adapts Log.w to the printer type logOutput accepts; LogUtils.warn passes it as its printer.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.util

import android.util.Log

/** Forwards to [Log.w]. */
internal object WarnLog : (String, String, Throwable?) -> Int {

    override operator fun invoke(tag: String, msg: String, tr: Throwable?): Int {
        return Log.w(tag, msg, tr)
    }
}
