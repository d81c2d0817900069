/*
 * Keeps launcher icons up to date on request. Started intents run one at a time on the
 * IntentService worker thread. Bound clients send messages through a Messenger whose handler runs
 * on the main looper. Icon work from both routes is gated by the same two preference flags, and
 * either flag being true lets it through; it ends in the controller singleton's async
 * query-and-download calls. Intents can also start a broken-icon check or switch scheduled checks
 * on or off.
 */
package com.oplus.lordenor.icon.service

import android.app.IntentService
import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import app.icon.IconConfigPreferences
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.icon.IconStyleApplication
import com.oplus.lordenor.icon.autocheck.AutoCheckManager
import com.oplus.lordenor.icon.controller.LaunchIconController

class LaunchIconService : IntentService("LaunchIconService") {

    /**
     * Bound clients reach the service only through this Messenger, and its handler runs on the
     * main thread rather than the worker thread used for started intents.
     */
    private val messenger =
        Messenger(object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // Drops the message when neither flag is set, which is the negated form of the OR
                // test in onHandleIntent; message codes other than 1000 and 1001 are ignored.
                if (!IconConfigPreferences.getInstance(baseContext)
                        .loadBoolean("key_has_permission") &&
                    !IconConfigPreferences.getInstance(baseContext)
                        .loadBoolean("key_not_alert")
                ) {
                    return
                }
                when (msg.what) {
                    // Message 1001 carries a package list under the PACKAGES key and 1000 a single
                    // package name. Both paths need the preference flags that onHandleIntent
                    // checks.
                    1001 -> dispatchPackages(
                        this@LaunchIconService,
                        msg.data.getStringArrayList("android.intent.extra.PACKAGES")
                    )

                    1000 -> dispatchPackage(
                        this@LaunchIconService,
                        msg.data.getString(Intent.EXTRA_PACKAGE_NAME)
                    )
                }
            }
        })

    override fun onBind(intent: Intent?): IBinder {
        // IntentService returns null from onBind by default, so this override is what lets clients
        // bind and receive the Messenger.
        return messenger.binder
    }

    override fun onDestroy() {
        UxLog.logWithException("Icons", "LaunchIconService", "LaunchIconService onDestroy")
        super.onDestroy()
    }

    override fun onHandleIntent(intent: Intent?) {
        // All extras are read up front, but only the first matching branch below runs: single
        // package, then package list, then check, then art on, then art off. A null intent or a
        // missing boolean extra fails its == true test, so that branch is skipped.
        val packageName = intent?.extras?.getString(Intent.EXTRA_PACKAGE_NAME)
        val packageNames = intent?.extras?.getStringArrayList("android.intent.extra.PACKAGES")
        val checkIcons = intent?.extras?.getBoolean("com.oplus.lordenor.icon.extra.CheckIcon")
        val artOn = intent?.extras?.getBoolean("com.oplus.lordenor.icon.extra.ArtOn")
        val artOff = intent?.extras?.getBoolean("com.oplus.lordenor.icon.extra.ArtOff")
        when {
            packageName != null -> {
                if (IconConfigPreferences.getInstance(baseContext)
                        .loadBoolean("key_has_permission") ||
                    IconConfigPreferences.getInstance(baseContext)
                        .loadBoolean("key_not_alert")
                ) {
                    updateIcon(packageName)
                }
            }

            packageNames != null -> {
                if (IconConfigPreferences.getInstance(baseContext)
                        .loadBoolean("key_has_permission") ||
                    IconConfigPreferences.getInstance(baseContext)
                        .loadBoolean("key_not_alert")
                ) {
                    updateIcons(packageNames)
                }
            }

            checkIcons == true -> {
                UxLog.logWithException("Icons", "LaunchIconService", "checkIcons")
                LaunchIconController.getInstance().checkBrokenPackages()
            }

            artOn == true -> {
                // Switching on records permission, which opens the flag gate for later icon
                // updates, and schedules a check job with zero delay.
                IconConfigPreferences
                    .getInstance(baseContext)
                    .saveBoolean("key_has_permission", true)
                AutoCheckManager.scheduleCheckJob(
                    IconStyleApplication.application,
                    0
                )
            }

            artOff == true -> {
                // The off switch only schedules the daily check and does not clear
                // key_has_permission.
                AutoCheckManager.scheduleDailyCheck(IconStyleApplication.application)
            }
        }
    }

    private fun updateIcon(packageName: String?) {
        LaunchIconController.getInstance().queryAndDownloadAsync(packageName)
    }

    private fun updateIcons(packageNames: java.util.ArrayList<String>?) {
        LaunchIconController.getInstance().queryAndDownloadListAsync(packageNames)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, Service.START_NOT_STICKY, startId)
    }

    companion object {
        /**
         * The companion may call the outer class's private update methods, so the message handler
         * goes through these two.
         */
        fun dispatchPackages(
            service: LaunchIconService,
            packageNames: java.util.ArrayList<String>?
        ) {
            service.updateIcons(packageNames)
        }

        fun dispatchPackage(service: LaunchIconService, packageName: String?) {
            service.updateIcon(packageName)
        }
    }
}
