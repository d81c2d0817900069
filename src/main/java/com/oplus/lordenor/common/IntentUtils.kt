/*
 * Asks the PackageManager which activities match an Intent, disabled components included. It
 * either reports whether any match exists or returns the application of the first match.
 */
package com.oplus.lordenor.common

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

object IntentUtils {

    /**
     * to get target app applicationInfo.
     */
    @JvmStatic
    fun resolveApplicationInfo(context: Context, intent: Intent): ApplicationInfo? {
        val pm = context.packageManager
        val queries = pm.queryIntentActivities(intent, PackageManager.MATCH_DISABLED_COMPONENTS)
        return if (queries.isNotEmpty()) {
            // Only the first match is used; when several apps match, which one that is depends on
            // the order queryIntentActivities returns.
            val info: ApplicationInfo = queries[0].activityInfo.applicationInfo
            info
        } else {
            UxLog.errorWithException(
                UxLog.TAG_COMMON, "IntentUtil", "getPackageNameByIntent is null :$intent"
            )
            null
        }
    }

    @JvmStatic
    fun canResolveIntent(context: Context, intent: Intent?): Boolean {
        return if (intent == null) {
            false
        } else {
            val packageManager = context.packageManager
            packageManager.queryIntentActivities(intent, PackageManager.MATCH_DISABLED_COMPONENTS).size > 0
        }
    }

}
