/*
 * Schedules the icon auto-check job with the Android JobScheduler and works out how long to wait
 * before the next run. scheduleCheckJob replaces any pending job under the fixed ID with a
 * persisted job that needs any network. It adds a charging requirement whenever the delay is
 * nonzero and passes the cancel and immediate flags as extras for AutoCheckService to read.
 * computeDelayMillis turns a server round and offset into the next delay, and scheduleDailyCheck
 * schedules a one-day delayed run with the cancel flag set.
 */
package com.oplus.lordenor.icon.autocheck

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.PersistableBundle
import com.oplus.lordenor.common.UxLog
import java.util.Calendar

object AutoCheckManager {
    const val MILLISECONDS_ONE_DAY = 86400000L

    // Task ID of IconAutoCheckService
    private const val TASK_ID = 103996

    // A Boolean that represents whether obtaining icon package list should be cancelled.
    const val TASK_IS_CANCEL = "isCancel"

    /**
     * A Boolean that represents whether obtaining icon package list should be effectively immediately.
     */
    const val TASK_IS_EFFECTIVE_IMMEDIATELY = "isEffectiveImmediately"

    private const val SUB_MODULE_NAME = "IconAutoCheckManager"

    fun scheduleDailyCheck(context: Context){
        scheduleCheckJob(context, MILLISECONDS_ONE_DAY, true)
    }

    /**
     * Returns the milliseconds until the next hour that is a multiple of round, plus offset
     * seconds. At 10:15:00 with round 6 and offset 0, the result is (21600 - 4*3600 - 900 - 0) *
     * 1000 = 6,300,000 ms, which is 12:00. A null round or offset gives one day, and so does a
     * negative result.
     */
    fun computeDelayMillis(round: Int?, offset: Int?): Long {
        val rightNow = Calendar.getInstance()
        val currentHour = rightNow[Calendar.HOUR_OF_DAY]
        val currentMinute = rightNow[Calendar.MINUTE]
        val currentSecond = rightNow[Calendar.SECOND]
        return if (round == null || offset == null) {
            MILLISECONDS_ONE_DAY
        } else {
            ((round * 3600L - currentHour % round * 3600L - currentMinute * 60L - currentSecond + offset.toLong()) * 1000L)
                .let { if (it < 0) MILLISECONDS_ONE_DAY else it }
        }
    }

    /**
     * schedule system job
     *
     * @param context from caller
     * @param time milliseconds, 0 means execute immediately
     */
    fun scheduleCheckJob(context: Context, time: Long, isCancel: Boolean = false) {
        val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // Cancelling first clears any pending job with this ID, so the lookup below normally finds
        // nothing and the new delay replaces the old schedule.
        scheduler.cancel(TASK_ID)
        val existingJob = scheduler.getPendingJob(TASK_ID)
        try {
            if (null == existingJob) {
                val componentName = ComponentName(context, AutoCheckService::class.java)
                val builder = JobInfo.Builder(TASK_ID, componentName)
                    .setMinimumLatency(time)
                    .setPersisted(true)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                // A delay of 0 runs without waiting for charging; any delayed run also waits until
                // the device is charging.
                if (0L != time) builder.setRequiresCharging(true)

                val bundle = PersistableBundle().apply {
                    putBoolean(TASK_IS_CANCEL, isCancel)
                    // This is true only when time is 0, and the service skips the style report in
                    // that case.
                    putBoolean(TASK_IS_EFFECTIVE_IMMEDIATELY, if (0L != time) false else true)
                }
                builder.setExtras(bundle)

                scheduler.schedule(builder.build())
                UxLog.debug("Icons", SUB_MODULE_NAME, "start jobScheduler service: $time")
            } else {
                UxLog.debug("Icons", SUB_MODULE_NAME, "check job has been scheduled: $existingJob")
            }
        } catch (e: Exception) {
            UxLog.error("Icons", SUB_MODULE_NAME, "schedule checkTask error: $e")
        }
    }
}
