/*
 * Schedules the persisted night update job (id 103998), which runs ValleRelUpdateService and is
 * timed to the next 03:00 local time. scheduleUpdateJob checks consent and a system setting state
 * before registering the job. isUpdateJobScheduled lets the check service defer itself while this
 * job is pending, and cancelValleRelUpdateJob removes the job.
 */
package com.oplus.lordenor.vallerel.autocheck

import annotations.BackupMarker
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.provider.Settings
import com.oplus.lordenor.common.AppStatementPrefs
import com.oplus.lordenor.common.UxLog
import java.util.Calendar

public object ValleRelUpdateManager {
    private const val TAG = "ValleRelUpdateManager"

    public fun calculateNextUpdateDelay(): Long {
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        val second = calendar.get(Calendar.SECOND)

        val offsetSeconds: Int
        UxLog.debugWithException("Color", TAG, "getOffsetSecondsForColor, hour: $hour, minute: $minute, second: $second")

        // Before 03:00 the delay reaches 03:00 today. Example at 01:20:30: 1*3600 + 39*60 + 30 =
        // 5970 s, which lands on 03:00:00. At an exact hour the delay is (3 - hour) hours. During
        // hour 3 the delay is a fixed hour, so the job lands between 04:00 and 04:59.
        if (hour < 3) {
            if (second != 0 || minute != 0) {
                offsetSeconds = ((2 - hour) * 3600 + (59 - minute) * 60 + (60 - second))
            } else {
                return ((3 - hour) * 3600L * 1000) // is 0:0:0
            }
        } else if (hour == 3) {
            // return 1:00:00
            return 3600L * 1000
        } else {
            if (second != 0 || minute != 0) {
                // From 04:00 on, the target is 03:00 the next day. Example at 22:15:00: 4*3600 +
                // 44*60 + 60 = 17100 s, which is 4 h 45 min.
                offsetSeconds = (((2 + 24 - hour) * 3600 + (59 - minute) * 60 + (60 - second)))
            } else {
                return ((27 - hour) * 3600L * 1000) // is 0:0:0
            }
        }
        return offsetSeconds * 1000L
    }

    public fun isUpdateJobScheduled(context: Context): Boolean {
        val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE)
            as JobScheduler
        val pendingJobInfo = scheduler.getPendingJob(103998)
        return (pendingJobInfo != null)
    }

    public fun scheduleUpdateJob(context: Context, isCancelPreJob: Boolean) {
        if(!AppStatementPrefs.getInstance(context).isStatementAgreed()) {
            UxLog.debugWithException("Color", TAG, "have not agree Personalise Perms Statement")
            return
        }
        // A missing setting reads as 0, and like any value other than 1, 2 or 3 it skips
        // scheduling.
        val valleRelResState =
            Settings.System.getInt(context.contentResolver, "KeyValleRelResourceState", 0)
        if (valleRelResState != 3 && valleRelResState != 1
            && valleRelResState != 2) {
            UxLog.debugWithException("Color", TAG, "ValleRelResState is $valleRelResState, not in UPDATE_IN_NIGHT or RES_DOWNLOADED_COMPLETE" +
                " or RES_UPDATED_TIME_CHECKED state, ignore")
            return
        }
        val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE)
            as JobScheduler
        //需要重设检查时间时，将原有的取消
        if(isCancelPreJob) {
            // Cancelling first makes the pending-job lookup below find nothing, so a fresh delay
            // is computed.
            scheduler.cancel(103998)
        }
        val pendingJobInfo = scheduler.getPendingJob(103998)
        try {
            if (pendingJobInfo == null) {
                val delay = calculateNextUpdateDelay()
                // The override deadline forces a run within one minute after the minimum latency,
                // and no network is required.
                val jobInfo = JobInfo.Builder(
                    103998, ComponentName(
                        context,
                        ValleRelUpdateService::class.java
                    )
                )
                    .setMinimumLatency(delay).setOverrideDeadline(delay + 60 * 1000L)
                    .setPersisted(true)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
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

    @BackupMarker
    public fun cancelValleRelUpdateJob(context: Context) {
        val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE)
            as JobScheduler
        // Once cancelled, isUpdateJobScheduled returns false, so the check service no longer
        // defers its runs.
        scheduler.cancel(103998)
    }
}
