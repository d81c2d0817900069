/*
 * Runs the scheduled icon auto-check off the main thread and then reschedules itself. onStartJob
 * hands the job parameters to a CheckTask. The task exits early if the cancel flag is set, there
 * is no Wi-Fi or cellular network, or the statement is not agreed. Otherwise it checks broken
 * packages, sends the installed package names for query and download, and derives the next delay
 * from the returned check policy. It then schedules the next job (one day after an exception),
 * releases its wake lock and, in finally, reports the job finished without asking for a
 * reschedule.
 */
package com.oplus.lordenor.icon.autocheck

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.AsyncTask
import com.oplus.lordenor.common.AppStatementPrefs
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.common.WakeLockManager
import com.oplus.lordenor.icon.controller.LaunchIconController
import com.oplus.lordenor.icon.entity.IconDownloadInfo
import java.lang.ref.WeakReference
import app.bravirix.BraviRix

class AutoCheckService : JobService() {
    companion object {
        private const val SUB_MODULE_NAME = "IconAutoCheckService"
    }

    override fun onStartJob(params: JobParameters): Boolean {
        UxLog.debug("Icons", SUB_MODULE_NAME, "onStartJob")
        CheckTask(this).execute(params)
        // Returning true keeps the job open until CheckTask calls jobFinished.
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        // Returns false so the system does not reschedule a stopped run itself; the task schedules
        // the next job on its own.
        return false
    }

    class CheckTask(context: Context) : AsyncTask<JobParameters, Void, Boolean>() {

        /**
         * A weak reference, so the pending task does not keep the service alive; a cleared
         * reference makes doInBackground log and return false.
         */
        @JvmField
        val contextRef = WeakReference(context)

        override fun doInBackground(vararg params: JobParameters): Boolean {
            val context = contextRef.get()
            if (context != null) {
                var wakeLockID = -1;
                try {
                    // The callback stores the lock ID so that both the success path and the catch
                    // path can release it; it stays -1 if the callback never runs.
                    WakeLockManager.acquire(context, SUB_MODULE_NAME) { wakeLockID = it }
                    val isCancel = params[0].extras.getBoolean(AutoCheckManager.TASK_IS_CANCEL)
                    // A missing key defaults to true, so a job without this extra counts as
                    // immediate and skips the style report.
                    val isEffectiveImmediately = params[0].extras.getBoolean(AutoCheckManager.TASK_IS_EFFECTIVE_IMMEDIATELY, true)
                    UxLog.debug(
                        "Icons",
                        SUB_MODULE_NAME,
                        "doInBackground start Job: isCancel: $isCancel" + "   isEffectiveImmediately: $isEffectiveImmediately"
                    )
                    // This one-day delay is kept whenever any precondition below fails.
                    var wakeup = AutoCheckManager.MILLISECONDS_ONE_DAY
                    if (!(isCancel || !isNetworkAvailable(context) || !AppStatementPrefs.getInstance(context).isStatementAgreed())) {
                        LaunchIconController.getInstance().checkBrokenPackages()
                        val installedPackageNames = getInstalledPackageNames(context)
                        val iconDownloadInfo: IconDownloadInfo? = LaunchIconController.getInstance()
                            .syncQueryAndDownloadPackages(context, installedPackageNames)
                        val offset = iconDownloadInfo?.data?.checkPolicy?.offset
                        val round = iconDownloadInfo?.data?.checkPolicy?.round
                        // A response without a check policy gives null round and offset, which
                        // computeDelayMillis turns into one day.
                        wakeup = AutoCheckManager.computeDelayMillis(round, offset)
                    }
                    if (!isEffectiveImmediately) {
                        val braviRix = BraviRix(context)
                        braviRix.reportIconStyle()
                    }
                    // isCancel defaults to false here, so the next run performs the full check.
                    AutoCheckManager.scheduleCheckJob(context, wakeup)
                    WakeLockManager.release(context, wakeLockID, SUB_MODULE_NAME)
                    return true
                } catch (e: Exception) {
                    UxLog.error(
                        "Icons",
                        SUB_MODULE_NAME,
                        "CheckTask::doInBackground  error: ${e.message}"
                    )
                    // After any exception, the next attempt is one day away.
                    AutoCheckManager.scheduleCheckJob(context, AutoCheckManager.MILLISECONDS_ONE_DAY)
                    WakeLockManager.release(context, wakeLockID, SUB_MODULE_NAME)
                } finally {
                    (context as JobService).jobFinished(params[0], false)
                }
            } else {
                UxLog.error("Icons", SUB_MODULE_NAME, "CheckTask::doInBackground context is null.")
            }
            // Reached after an exception or when the service is gone.
            return false
        }

        fun getInstalledPackageNames(context: Context): ArrayList<String> {
            val flags = 0
            // With flags set to 0, each PackageInfo carries only basic fields; only the package
            // names are used.
            val installedPackages = context.packageManager.getInstalledPackages(flags)
            val packageNames = ArrayList<String>()
            for (packageInfo in installedPackages) {
                packageNames.add(packageInfo.packageName)
            }
            return packageNames
        }

        fun isNetworkAvailable(context: Context): Boolean {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = cm.activeNetwork
            val actNetwork = cm.getNetworkCapabilities(network)
            // Only Wi-Fi or cellular transports count, so a network with neither transport is
            // treated as unavailable.
            return actNetwork != null && (actNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || actNetwork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
        }
    }
}
