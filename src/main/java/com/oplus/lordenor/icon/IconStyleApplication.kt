/*
 * Keeps icon sizes in step with the screen configuration and tracks package installs and removals.
 * attachBaseContext starts a background StartupTask that holds only a weak reference to the
 * application, so the task does not keep it alive. The task checks broken packages and then
 * schedules the auto-check job. onCreate registers the shared package receiver, and onTerminate
 * unregisters it.
 */
package com.oplus.lordenor.icon

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.AsyncTask
import com.oplus.lordenor.common.debugWithException
import com.oplus.lordenor.icon.autocheck.AutoCheckManager
import com.oplus.lordenor.icon.controller.LaunchIconController
import marker.ApplicationMarker
import marker.FieldMarker
import app.ixbevio.UxScreenUtil
import java.lang.ref.WeakReference

@ApplicationMarker
class IconStyleApplication: Application() {

    companion object {
        private const val TAG = "IconStyleApplication"
        private const val DELAY_SCHEDULE_TASK = 30000L

        @FieldMarker
        private lateinit var mApplication: Application
        val application: Application
            get() = mApplication

        /**
         * Each lifecycle callback runs on a new instance, so the receiver is shared: onTerminate
         * then unregisters the one that onCreate registered.
         */
        private val mPackageStatusReceiver = UxBroadcastReceiver()
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        StartupTask().execute(WeakReference(this))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Recomputes icon sizes for the new configuration, using the same arguments as onCreate
        // uses at startup.
        UxScreenUtil.refreshIconSizes(application,!UxScreenUtil.isIxbeVioSupported(),
            true)
        debugWithException("Icons", TAG, "onConfigurationChanged")
    }

    override fun onCreate() {
        super.onCreate()
        UxScreenUtil.refreshIconSizes(application,!UxScreenUtil.isIxbeVioSupported(),
            true)
        debugWithException("Icons", TAG, "onCreate")
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED)
        // Package broadcasts carry a package: URI, so the filter needs this data scheme or it
        // would match none of them.
        intentFilter.addDataScheme("package")
        application.registerReceiver(mPackageStatusReceiver, intentFilter)
    }

    override fun onTerminate() {
        super.onTerminate()
        debugWithException("Icons", TAG, "icon style onTerminate")
        application.unregisterReceiver(mPackageStatusReceiver)
    }

    class StartupTask : AsyncTask<Any, Any, Any>() {
        override fun doInBackground(vararg params: Any) {
            // Runs on a worker thread. The cast assumes every argument is a WeakReference to an
            // Application.
            // The varargs arrive as an Object[], so each element is cast, not the array.
            val params = params.map { it as WeakReference<out Application?> }.toTypedArray()
            runStartupTasks(*params)
        }

        /**
         * Expects at least one argument and reads only the first. The job is scheduled only if
         * that application has not been collected.
         */
        fun runStartupTasks(vararg params: WeakReference<out Application?>) {
            LaunchIconController.getInstance().checkBrokenPackages()
            val application = params[0].get() as IconStyleApplication?
            if (application != null) {
                // DELAY_SCHEDULE_TASK, 30000, is passed as the delay before the check job runs.
                AutoCheckManager.scheduleCheckJob(application, DELAY_SCHEDULE_TASK)
            }
        }
    }

}
