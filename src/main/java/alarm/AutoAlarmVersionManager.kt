/*
 * Schedules and cancels one-shot JobScheduler jobs that run AutoCheckVersionService. Each job
 * belongs to one package/module pair and carries that pair and a period in its extras. jobId turns
 * the pair into the job id, so startPolling cancels any job with that id before scheduling a new
 * one. A repeated call therefore replaces the pending job and restarts its delay rather than
 * adding a second job. Both public entry points lock on the manager instance.
 */
package alarm

import android.content.Context

import com.oplus.uxcenter.autoAlarm.AutoCheckVersionService
import com.oplus.lordenor.common.UxLog

class AutoAlarmVersionManager(private val context: Context) {

    companion object {
        const val PACKAGE_NAME: String = "pkg_name"
        const val MODULE: String = "module"
        const val PERIOD: String = "period"
        /**
         * One day in milliseconds: 24*60*60*1000 = 86,400,000, used whenever the caller passes a
         * null period.
         */
        const val DEFAULT_SCHEDULE_PERIOD: Long = 24 * 60 * 60 * 1000
    }

    @Synchronized
    fun cancelJob(packageName: String, module: String) {
        val jobScheduler =
            context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as android.app.job.JobScheduler
        jobScheduler.cancel(jobId(packageName, module))
    }

    fun jobId(packageName: String, module: String): Int {
        // The pair's string form, such as "(pkg, module)", is hashed, so the same two strings give
        // the same id on every call.
        return Pair(packageName, module).toString().hashCode()
    }

    @Synchronized
    fun startPolling(
        packageName: String,
        module: String,
        jobTimePeriod: Long?
    ) {
        cancelJob(packageName, module)
        val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE).let {
            if (it is android.app.job.JobScheduler) it else null
        }
        if (jobScheduler != null) {
            val jobBuilder = android.app.job.JobInfo.Builder(
                jobId(packageName, module),
                android.content.ComponentName(context, AutoCheckVersionService::class.java)
            )
            jobBuilder.setExtras(android.os.PersistableBundle().apply {
                putString(PACKAGE_NAME, packageName)
                putString(MODULE, module)
                putLong(
                    PERIOD,
                    jobTimePeriod ?: DEFAULT_SCHEDULE_PERIOD
                )
            })
            // setPeriodic is never called, so the job runs once, no earlier than this delay after
            // scheduling.
            jobBuilder.setMinimumLatency(jobTimePeriod ?: DEFAULT_SCHEDULE_PERIOD)
            jobBuilder.setPersisted(true)
            jobBuilder.setRequiredNetworkType(android.app.job.JobInfo.NETWORK_TYPE_ANY)
            jobScheduler.schedule(jobBuilder.build())
        } else {
            UxLog.error(
                "UxCenterModule",
                "AutoAlarmVersionManager",
                "startPollingService get alarmService is null"
            )
        }
    }
}
