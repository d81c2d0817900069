/*
 * Computes when the next language auto-check should run and registers it as one JobScheduler job
 * that starts AutoCheckService. calculateDelay turns a period and an offset, both in seconds, into
 * a millisecond delay aligned to the period's hour boundaries, and falls back to one day on
 * missing or unusable input. scheduleJob takes that delay, and because every call uses JOB_ID, a
 * default call replaces the pending job.
 */
package com.oplus.lordenor.language.autocheck

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context

import com.oplus.lordenor.common.UxLog

import java.util.Calendar

object AutoCheckManager {
    private const val mLanguageTAG = "Language"
    private const val mTAG = "AutoCheckManager"
    private const val ONE_DAY_IN_HOUR = 24
    private const val JOB_ID = 103995

    /**
     * Every fallback returns 24 * 3600 * 1000 = 86,400,000 ms.
     */
    fun calculateDelay(periodic: Int?, offset: Int?): Long {
        // 根据当前时间，计算下一个 offset 应该延迟多少时间
        val calender = Calendar.getInstance()
        val hour = calender.get(Calendar.HOUR_OF_DAY)
        val minute = calender.get(Calendar.MINUTE)
        val second = calender.get(Calendar.SECOND)
        val delay: Long
        // 如果 periodic 或 offset 有一个为 null, 则直接设置 24 小时后执行
        if (periodic == null || offset == null) {
            UxLog.w(mLanguageTAG, mTAG, "periodic or offset is null")
            delay = ONE_DAY_IN_HOUR * 60 * 60 * 1000L
        } else {
            // 计算 periodic 是几小时
            val everyTime = periodic / 60 / 60
            if (everyTime <= 0) {
                UxLog.d(mLanguageTAG, mTAG, "periodic must larger than one hour")
                delay = ONE_DAY_IN_HOUR * 60 * 60 * 1000L
            } else {
                // 计算下一次 periodic 还剩几个小时
                val nextPeriodHour = everyTime - (hour % everyTime)
                // 计算延迟时间
                val offsetDelay = (nextPeriodHour * 3600L
                        - minute * 60L
                        - second
                        + offset) * 1000L

                // Only an offset below minus the remaining seconds makes this negative.
                if (offsetDelay < 0) {
                    UxLog.d(mLanguageTAG, mTAG, "offset is < 0: $offsetDelay")
                    delay = ONE_DAY_IN_HOUR * 60 * 60 * 1000L
                } else {
                    UxLog.d(mLanguageTAG, mTAG, "offset is $offsetDelay")
                    delay = offsetDelay
                }
            }
        }

        return delay
    }

    /**
     * @param delay: 任务延迟时间，向后推迟 delay 毫秒后执行
     */
    fun scheduleJob(context: Context, delay: Long, forceReSchedule: Boolean = true) {
        val jobScheduler =
            context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

        // Cancelling first lets a new job carry the new delay; with false, a pending job is kept
        // and the given delay is ignored.
        if (forceReSchedule) {
            jobScheduler.cancel(JOB_ID)
        }

        val pendingJobInfo = jobScheduler.getPendingJob(JOB_ID)
        // 启动service轮询任务
        try {
            if (pendingJobInfo == null) {
                val builder: JobInfo.Builder = JobInfo.Builder(
                    JOB_ID,
                    ComponentName(context, AutoCheckService::class.java)
                )
                    // 手动设置延迟时间，向后推迟 delay 毫秒后执行
                    .setMinimumLatency(delay)
                    //将这个 Job 持久化，这样重启后，这个任务还会被执行
                    .setPersisted(true)
                    // 设置触发任务的条件为：有联网
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)

                // A delayed job also requires charging
                if (delay != 0L) {
                    // Only a zero delay skips the charging requirement.
                    builder.setRequiresCharging(true)
                }
                jobScheduler.schedule(builder.build())

                UxLog.d(mLanguageTAG, mTAG, "start jobScheduler service. delay time: $delay ms")
            } else {
                UxLog.d(mLanguageTAG, mTAG, "check job has been scheduled: $pendingJobInfo")
            }
        } catch (e: Exception) {
            // Build and schedule failures are only logged, not rethrown.
            UxLog.e(mLanguageTAG, mTAG, "schedule checkTask error: $e")
        }
    }
}
