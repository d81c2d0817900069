/*
 * Application entry that starts setup on a background AsyncTask at launch. The task makes sure the
 * resource root directories exist and, only for user 0, schedules the periodic auto-check job. The
 * task holds the application through a WeakReference and stops early if the reference has been
 * cleared. The companion keeps the application context for getContext.
 */
package com.oplus.lordenor.vallerel

import android.app.Application
import android.content.Context
import android.os.AsyncTask
import annotations.AppContext
import annotations.AppEntry
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.vallerel.autocheck.ValleRelAutoCheckManager
import com.oplus.lordenor.vallerel.util.ValleRelFileUtil
import com.oplus.wrapper.os.UserHandle
import java.lang.ref.WeakReference

@AppEntry
class ValleRelApplication : Application() {
    companion object {
        private const val TAG : String = "ValleRelApplication"
        /**
         * 60 * 60 * 1000 ms = 3,600,000 ms, one hour between auto-checks.
         */
        private const val JOB_PERIODIC : Long = 60 * 60 * 1000;

        @AppContext
        private lateinit var mContext: Context;

        /**
         * Throws UninitializedPropertyAccessException if called before mContext is assigned.
         */
        fun getContext(): Context {
            return mContext
        }

    }

    override fun onCreate() {
        super.onCreate()
        InitTask().execute(WeakReference(this))
    }

    class InitTask : AsyncTask<WeakReference<ValleRelApplication>, Unit, Unit>() {
        override fun doInBackground(vararg params: WeakReference<ValleRelApplication>) {
            if (params[0].get() == null) {
                return
            }
            ValleRelFileUtil.ensureRootDirs()

            // Users with an id above 0 skip scheduling, so only user 0 gets the job; the
            // directories are still created for every user.
            if (UserHandle.myUserId() > 0) {
                UxLog.debugWithException("Color", "ValleRelApplication", "userId > 0, do not schedule vallerel auto-check and update job")
            } else {
                // Scheduling uses the companion mContext rather than the weakly held application,
                // so mContext must be set by this point.
                ValleRelAutoCheckManager.scheduleCheckTask(mContext, JOB_PERIODIC, false)
            }
            UxLog.debugWithException("Color", "ValleRelApplication", "InitTask: finish")
        }

    }
}
