/*
 * Computes and registers the persisted background version-check job (id 103997), which runs
 * ValleRelAutoCheckService. getFuzzyMinutes turns a period and an offset given in seconds into a
 * millisecond delay aligned to local clock-hour boundaries. scheduleCheckTask registers the job
 * with JobScheduler using such a delay, but only after the statement consent check passes. The
 * service calls both after each run to chain the next check.
 */
package com.oplus.lordenor.vallerel.autocheck

import annotations.BackupMarker
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import com.oplus.lordenor.common.AppStatementPrefs
import com.oplus.lordenor.common.UxLog
import java.util.Calendar

public object ValleRelAutoCheckManager {
    private const val TAG = "ValleRelAutoCheckManager"

    /**
     * Returns the delay in milliseconds until the next check, aligned to the given round (seconds)
     * plus the offset (seconds); falls back to one day.
     */
    public fun getFuzzyMinutes(periodic: Int?, offset: Int?): Long {
        val calendar = Calendar.getInstance()
        if (periodic == null || offset == null) {
            UxLog.debugWithException("Color", TAG, "periodic or offset is null")
            return 24 * 3600L * 1000L
        }
        // Whole hours per period; any periodic value under 3600 truncates to 0 and falls back to
        // one day.
        val preMinuteTime: Int = periodic / 60 / 60
        if (preMinuteTime <= 0) {
            UxLog.debugWithException("Color", TAG, "periodic must larger than one hour")
            return 24 * 3600L * 1000L
        }
        // Computed in seconds, then multiplied by 1000. Example: periodic 21600 (6 hours), offset
        // 300, at 14:20:10: 14 % 6 = 2, so 21600 - 7200 - 1200 - 10 + 300 = 13490 s, which lands
        // on 18:05:00.
        val totalDelayMinutes =
            (preMinuteTime * 3600L - (calendar[Calendar.HOUR_OF_DAY] % preMinuteTime) * 3600L -
                calendar[Calendar.MINUTE] * 60L - calendar[Calendar.SECOND] + offset) * 1000L
        // This can only be negative when the offset is negative and larger than the remaining
        // time; that case also falls back to one day.
        if (totalDelayMinutes >= 0) {
            UxLog.debugWithException("Color", TAG, "offset is $totalDelayMinutes")
            return totalDelayMinutes
        }
        UxLog.debugWithException("Color", TAG, "offset is < 0: $totalDelayMinutes")
        return 24 * 3600L * 1000L
    }

    @BackupMarker
    public fun scheduleCheckTask(context: Context, delay: Long, canceled: Boolean) {
        // Without the consent flag no job is registered, so the check chain stops until this is
        // called again.
        if(!AppStatementPrefs.getInstance(context).isStatementAgreed()) {
            UxLog.debugWithException("Color", TAG, "have not agree Personalise Perms Statement")
            return
        }
        val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE)
                as JobScheduler
        //需要重设检查时间时，将原有的取消
        if(canceled) {
            scheduler.cancel(103997)
        }
        // If a job with this id is still pending and canceled is false, that job is kept and the
        // new delay is ignored.
        val pendingJobInfo = scheduler.getPendingJob(103997)
        try {
            if (pendingJobInfo == null) {
                val jobInfo = JobInfo.Builder(
                    103997, ComponentName(
                        context,
                        ValleRelAutoCheckService::class.java
                    )
                )
                    .setMinimumLatency(delay)
                    .setPersisted(true)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .build()
                scheduler.schedule(jobInfo)
                UxLog.debugWithException("Color", TAG, "start jobScheduler service. delay time: $delay ms")
            } else {
                UxLog.debugWithException("Color", TAG, "check job has been scheduled: $pendingJobInfo")
            }
        } catch (e: Exception) {
            UxLog.errorWithException("Color", TAG, "schedule checkTask error: $e")
        }
    }
}
