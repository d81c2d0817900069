/*
 * Records a suppressed exception with the platform's Throwable.addSuppressed when the SDK level
 * allows it, and otherwise hands it to the ThrowableBase fallback. The SDK level is read once, by
 * reflection on Build.VERSION.SDK_INT.
 */
package throwable.suppression

import android.os.Build
import platform.ThrowableBase

abstract class ThrowableSuppressor : ThrowableBase() {
    private object SdkInfo {
        val sdkVersion: Int? =
            findSdkVersion()?.takeIf { sdkVersion -> sdkVersion > 0 }

        private fun findSdkVersion(): Int? {
            // Any reflection failure, or a field that is not an Int, becomes null instead of
            // throwing.
            return runCatching {
                val version = Class.forName("android.os.Build\$VERSION")
                val sdkInt = version.getField("SDK_INT")
                sdkInt[null] as? Int
            }.getOrNull()
        }
    }

    private fun isAtLeastSdk(sdkVersion: Int): Boolean {
        // An unknown SDK level counts as new enough, so the platform call is chosen.
        return SdkInfo.sdkVersion?.let { it >= sdkVersion } ?: true
    }

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isAtLeastSdk(Build.VERSION_CODES.KITKAT)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }
}
