/*
 * Sets process-wide flags in its companion when a package is added or removed, for other code to
 * read later.
 */
package com.oplus.lordenor.icon

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.oplus.lordenor.common.debugWithException

/**
 * Records whether a package was installed or removed.
 */
class UxBroadcastReceiver: BroadcastReceiver() {

    companion object {
        const val TAG = "UxBroadcastReceiver"
        var packageRemoved = false
        var packageAdded = false
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context returns before any flag changes.
        if (context == null){
            Log.e(TAG, "context is null")
            return
        }
        val packageName = intent?.dataString
        // Add and remove only set their own flag and never clear the other one. For example, a
        // remove followed by an add leaves both true.
        if (Intent.ACTION_PACKAGE_REMOVED == intent?.action) {
            // Application UnInstall.
            packageRemoved = true
            debugWithException("Icons",
                "UxBroadcastReceiver","PACKAGE_REMOVED: packageName = $packageName")
        } else if (Intent.ACTION_PACKAGE_ADDED == intent?.action) {
            // Application install.
            packageAdded = true
            debugWithException("Icons",
                "UxBroadcastReceiver","PACKAGE_ADDED packageName = $packageName")
        } else {
            // Any other action, including a null intent, clears both flags.
            packageAdded = false
            packageRemoved = false
            debugWithException("Icons",
                "UxBroadcastReceiver","other_action: packageName = $packageName")
        }
    }
}
