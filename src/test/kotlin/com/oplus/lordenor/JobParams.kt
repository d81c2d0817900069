/*
 * Builds a JobParameters by reflection through its constructor with the most parameters, filling
 * each slot by type. The first int gets the job id and any later int gets 0, booleans get false, a
 * PersistableBundle gets the job's extras, and every other slot gets null.
 */
package com.oplus.lordenor

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.os.PersistableBundle

/** The JobParameters that JobScheduler would hand a job service for this pending job. */
fun jobParametersFor(job: JobInfo): JobParameters =
    JobParameters::class.java.declaredConstructors.maxBy { it.parameterCount }.let { c ->
        c.isAccessible = true
        var intSeen = false
        c.newInstance(*c.parameterTypes.map {
            when (it) {
                Int::class.java -> if (intSeen) 0 else job.id.also { intSeen = true }
                Boolean::class.java -> false
                PersistableBundle::class.java -> job.extras
                else -> null
            }
        }.toTypedArray()) as JobParameters
    }
