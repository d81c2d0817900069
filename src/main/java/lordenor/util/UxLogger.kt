/*
 * Logs info messages under one Android tag, prefixed with the caller's tag, only while enabled is
 * true.
 */
package lordenor.util

import android.util.Log

abstract class UxLogger {
    companion object {

        private var enabled = false

        fun log(tag: String, msg: String, e: Exception? = null) {
            if (enabled) {
                Log.i("LordeNor", "$tag: $msg", e)
            }
        }
    }
}
