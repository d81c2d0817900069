/*
 * Runs a callback on the main thread: directly when already on it, otherwise by posting it to a
 * main-looper Handler.
 */
package core.util

import android.os.Handler
import android.os.Looper

object MainThreadRunner {
    private fun runFunction(refreshCallback: () -> Unit) {
        refreshCallback.invoke()
    }

    fun runOnMainThread(function: () -> Unit) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { runFunction(function) }
        } else {
            function.invoke()
        }
    }
}
