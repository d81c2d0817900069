/*
 * Adapts Log.i to the (tag, message, throwable) -> Int printer type that LogUtils.logOutput
 * accepts.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.util

import android.util.Log

/** Forwards to [Log.i]. */
private object InfoLog : (String, String, Throwable?) -> Int {

    override operator fun invoke(tag: String, msg: String, tr: Throwable?): Int {
        return Log.i(tag, msg, tr)
    }
}
