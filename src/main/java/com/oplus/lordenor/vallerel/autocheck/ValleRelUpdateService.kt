/*
 * Runs as a scheduled job that moves downloaded color resources from the temp directory into the
 * vallerel directory. onStartJob hands the work to an AsyncTask. Its doInBackground checks that
 * both online theme XML files exist, then applies them only between 03:00 and 05:00 while the
 * screen is off; otherwise it asks ValleRelUpdateManager to schedule the job again. Applying
 * copies and clears the temp files, reapplies the material color value, records state and version
 * in Settings, and posts a notification.
 */
package com.oplus.lordenor.vallerel.autocheck

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.os.AsyncTask
import android.os.PowerManager
import android.provider.Settings
import com.oplus.lordenor.common.ConfigurationUtil
import com.oplus.lordenor.common.FileUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.vallerel.util.ColorBitHelper
import com.oplus.lordenor.vallerel.util.NotificationUtil
import com.oplus.lordenor.vallerel.util.ValleRelFileUtil
import config.ConfigurationApplier
import vallerel.parse.GroupColorReader
import tracker.ActivityTracker
import tracker.readThemeConfig
import java.io.File
import java.lang.ref.WeakReference
import java.util.Calendar

/**
 * Service for update vallerel resource
 * */
class ValleRelUpdateService : JobService() {
    companion object {
        /**
         * True only when both the day and night online theme color XML files are present; one
         * without the other counts as no resources.
         */
        private fun tempFilesExist(): Boolean {
            val themeColorFile =
                File("/data/oplus/uxres/vallerel/temp/coui_theme_color_online.xml")
            val nightThemeColorFile =
                File("/data/oplus/uxres/vallerel/temp/coui_theme_color_night_online.xml")
            return themeColorFile.exists() && nightThemeColorFile.exists()
        }

        /**
         * Reads PowerManager.isInteractive, which is used to postpone the update while the device
         * is in use.
         */
        private fun isScreenInteractive(context: Context): Boolean {
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            return powerManager.isInteractive
        }

        /**
         * Rewrites the material color value only when ColorBitHelper.isFlagSet accepts the current
         * theme value. Any exception is logged and swallowed, so applyTempResources still writes
         * the state, version and notification.
         */
        private fun updateThemeConfig() {
            try {
                val currentConfiguration = ConfigurationApplier.getCurrentConfiguration()
                val themeValue = ActivityTracker.getInstance().readThemeConfig(currentConfiguration)
                val builder = ConfigurationUtil.MaterialConfigBuilder()
                if (ColorBitHelper.isFlagSet(themeValue)) {
                    // The group index is the low 16 bits of the theme value, e.g. 0x100005 gives
                    // 5.
                    val themeIndex = themeValue.toInt() and 0xFFFF
                    // When the index supports online, the value gets the online flag plus the
                    // index and is applied at once.
                    if (GroupColorReader.isGroupIndexSupportOnline(themeIndex)) {
                        // 0x100000: online material color flag
                        builder.setColorValue(
                            ColorBitHelper.clearOutOfBoundFlags(themeValue) or 0x100000L or themeIndex.toLong()
                        )
                        ConfigurationApplier.applyConfig(builder.build())
                    } else {
                        UxLog.info(
                            "Color",
                            "ValleRelUpdateService",
                            "themeIndex=$themeIndex, not support online"
                        )
                        // old theme index is online type, but now not support online
                        if (ColorBitHelper.containsMask(themeValue, 0x100000L)) {
                            // Reached only when the old value still carries 0x100000; a value
                            // without that flag is left unchanged.
                            UxLog.info("Color", "ValleRelUpdateService",
                                "change material color from online to coui-support")
                            builder.setColorValue(ColorBitHelper.clearOutOfBoundFlags(themeValue) or themeIndex.toLong())
                            ConfigurationApplier.applyConfig(builder.build())
                        }
                    }
                }
            } catch (e: Exception) {
                UxLog.warning("Color", "ValleRelUpdateService", "updateConfig failed, $e")
            }
        }

        /**
         * 1. cancel the new color notification first
         * 2. copy files from temp path file to the user config path
         * 3. clear the temp path file
         * 4. update the resource state
         * 5. update vallerel version: move the online temp version value to the formal one
         * 6. send the resource updated notification
         */
        private fun applyTempResources(context: Context) {
            // cancel the new color notification first
            NotificationUtil.cancelNewColorNotify(context)

            // copy files from temp path file to the user config path
            FileUtils.copyDirectory(
                "/data/oplus/uxres/vallerel/temp",
                "/data/oplus/uxres/vallerel"
            )

            // clear the temp path file
            ValleRelFileUtil.deleteFilesInDir("/data/oplus/uxres/vallerel/temp")

            // Runs after the copy and temp cleanup, and before the state, version and notification
            // are written.
            updateThemeConfig()

            // update the resource state
            Settings.System.putInt(
                context.contentResolver,
                "KeyValleRelResourceState",
                4
            )

            // move the online temp version value to formal
            val versionCode = Settings.System.getInt(
                context.contentResolver,
                "ValleRelOnlineTempVersion", -1
            )
            // The version read from Settings.System goes to Settings.Global; if no temp version
            // was stored, the default -1 is copied.
            Settings.Global.putInt(
                context.contentResolver,
                "ValleRelOnlineVersion", versionCode
            )
            // Posted last, after the new-color notification was cancelled at the start.
            NotificationUtil.sendColorUpdatedNotification(context)
        }
    }

    /**
     * [android.app.job.JobService]
     * */
    override fun onStartJob(parameters: JobParameters?): Boolean {
        UxLog.info("Color", "ValleRelUpdateService", "ValleRelUpdate onStartJob")
        ValleRelUpdateTask(this).execute(parameters)
        // Returning true tells the scheduler that work continues on the task's thread, so the job
        // stays active until jobFinished is called.
        return true
    }

    override fun onStopJob(parameters: JobParameters?): Boolean {
        UxLog.info("Color", "ValleRelUpdateService", "ValleRelUpdate onStopJob")
        // False asks the system not to reschedule a job that is stopped early.
        return false
    }
    /**
     * class for update task
     */
    private class ValleRelUpdateTask(context: Context) : AsyncTask<JobParameters, Void, Boolean>() {
        /**
         * A weak reference, so the task does not keep the service reachable; if it is cleared,
         * doInBackground logs and returns false.
         */
        val contextRef = WeakReference(context)
        /**
         * Returns true once an existing temp set was applied or deferred, and false when files are
         * missing, the context is gone or an exception occurs.
         */
        override fun doInBackground(vararg params: JobParameters): Boolean {
            try {
                return if (contextRef.get() != null) {
                    val context = contextRef.get() as Context
                    val hasResFiles = tempFilesExist()
                    if (!hasResFiles) {
                        UxLog.info(
                            "Color", "ValleRelUpdateService",
                            "vallerel res files in download temp path not exist"
                        )
                        // no temp resource left, cancel the new color notification
                        NotificationUtil.cancelNewColorNotify(context)
                        (context as JobService).jobFinished(params[0], false)
                        // Leaves doInBackground directly, skipping the true at the end of the
                        // expression.
                        return false
                    } else {
                        // 1. Get current hour
                        val currentTimeHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
                        // Outside [03:00, 05:00) the update is deferred by scheduling the job again.
                        if (currentTimeHour < 3 || currentTimeHour >= 5) {
                            // Hours 0 to 2 and 5 to 23 land here; at 04:30 the hour is 4 and
                            // control moves on to the screen check.
                            UxLog.info("Color", "ValleRelUpdateService",
                                "current hour is not in [3.00, 5.00)")
                            // The retry comes from this call, because jobFinished below is always
                            // passed false.
                            ValleRelUpdateManager.scheduleUpdateJob(context, true)
                        // 2. Do not disturb when the device is interactive.
                        }  else if (isScreenInteractive(context)) {
                            UxLog.info("Color", "ValleRelUpdateService",
                                    "current time hour = $currentTimeHour, update next hour, " +
                                            "because screen is on now")

                            ValleRelUpdateManager.scheduleUpdateJob(context, true)
                        } else {
                            UxLog.info("Color", "ValleRelUpdateService",
                                "apply vallerel online resource")
                            applyTempResources(context)
                        }

                        (contextRef.get() as JobService).jobFinished(params[0], false)
                    }
                    true
                } else {
                    UxLog.warning("Color", "ValleRelUpdateService",
                            "ValleRelUpdateTask::doInBackground context is null.")
                    false
                }
            } catch (e: Exception) {
                // After an exception, jobFinished is still called if the context is a JobService,
                // and the method falls through to the final false.
                UxLog.warning("Color", "ValleRelUpdateService", "doInBackground error: $e")
                (contextRef.get() as? JobService)?.jobFinished(params[0], false)
            }
            return false
        }
    }
}
