package core.util

import android.os.Handler
import android.os.Looper
import i9.RefreshCallback

object MainThreadRunner {
    private fun runFunction(refreshCallback: RefreshCallback) {
        refreshCallback.invoke()
    }

    fun runOnMainThread(function: RefreshCallback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // When called off the main thread, the function runs later, so it may not have run
            // when this returns.
            Handler(Looper.getMainLooper()).post { runFunction(function) }
        } else {
            function.invoke()
        }
    }
}
