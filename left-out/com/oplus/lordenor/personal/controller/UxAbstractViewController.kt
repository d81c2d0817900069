/*
 * Base for controllers that open another app's screen from a shared intent tagged with a source
 * extra. A launch resolves the intent to its target app, then starts it directly or hands it to
 * AppLaunchHelper for a deferred start. Subclasses add lifecycle hooks, an optional title and a
 * crop task.
 */
package com.oplus.lordenor.personal.controller

import android.content.Context
import android.content.Intent
import com.oplus.lordenor.personal.CropTask
import com.oplus.lordenor.personal.PersonalApplication
import com.oplus.lordenor.personal.bean.CropConfigEntity
import com.oplus.lordenor.personal.utils.AppLaunchHelper
import util.IntentHelper

abstract class UxAbstractViewController {

    @JvmField
    val baseIntent: Intent = Intent()

    open fun getTitle(): String? = null

    init {
        baseIntent.putExtra("extra_from_tag", "lordenor")
    }

    fun getBaseIntent(): Intent {
        return baseIntent
    }

    /**
     * The copy keeps the tag extra, so extras added per launch stay out of the shared baseIntent.
     */
    open fun copyBaseIntent(): Intent {
        return Intent(baseIntent)
    }

    open fun onResume() {}

    open fun onPause() {}

    open fun onDestroy() {}

    open fun canResolveIntent(intent: Intent): Boolean {
        val application = PersonalApplication.getAppContext()
        return IntentHelper.isIntentAvailable(application, intent)
    }

    open fun launchActivity(context: Context, intent: Intent): Boolean {
        // An intent that resolves to no application returns false before any start is attempted.
        val targetPackageInfo = IntentHelper.resolveApplicationInfo(context, intent) ?: return false

        // Apps that cannot be started directly are handed to AppLaunchHelper, which starts them afterwards.
        val isStarted = if (!AppLaunchHelper.canLaunchDirectly(targetPackageInfo)) {
            val packageName = targetPackageInfo.packageName
            AppLaunchHelper.launchAfterCheck(context, packageName) {
                startActivitySafely(context, intent)
            }
            // True here only means the start was handed off; the deferred startActivitySafely
            // result is not returned.
            true
        } else {
            startActivitySafely(context, intent)
        }
        return isStarted
    }

    /**
     * Any exception from startActivity becomes false instead of reaching the caller.
     */
    fun startActivitySafely(context: Context, intent: Intent): Boolean {
        return try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }

    abstract fun createCropTask(
        beforeConfig: CropConfigEntity,
        afterConfig: CropConfigEntity,
        isDefaultConfig: Boolean
    ): CropTask?
}
