/*
 * Checks that the ValleRel feature joins the router's application start and that each string route
 * reaches its effect: a scheduled or cancelled job, a removed notification or a deleted file.
 * Every test passes a path to Router.route, asserts it returns true, then inspects the system
 * service or file it should have touched. Job ids 103997 and 103998 are the ones the online-update
 * test expects for the check and update jobs.
 */
package com.oplus.lordenor.vallerel

import android.app.NotificationManager
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.provider.Settings
import app.router.ArouterInitializer
import app.router.Router
import com.oplus.lordenor.MyApplication
import com.oplus.lordenor.common.AppStatementPrefs
import com.oplus.lordenor.vallerel.autocheck.ValleRelUpdateService
import com.oplus.lordenor.vallerel.util.NotificationUtil
import com.oplus.lordenor.vallerel.util.ValleRelFilePaths
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ValleRelRoutesTest {
    /**
     * A getter, so each use reads the application Robolectric set up for the running test.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Test
    fun applicationJoinsTheStartAndMakesItsFolders() {
        assertTrue(ArouterInitializer.lifecycleClasses.contains(ValleRelApplication::class.java))
        assertTrue(ValleRelApplication.getContext() is MyApplication)
        val temp = File("/data/oplus/uxres/vallerel/temp")
        // Waits up to about 2 s, 100 checks 20 ms apart, for the temp folder before asserting.
        for (i in 0 until 100) if (!temp.isDirectory) Thread.sleep(20)
        assertTrue(temp.isDirectory)
    }

    @Test
    fun startSchedulesTheCheckOnceAgreed() {
        AppStatementPrefs.getInstance(app).setStatementAgreed(true)
        // the process starts again (statement agreed): the feature applications join with this application
        ArouterInitializer.initialized = false
        ArouterInitializer.lifecycleClasses.clear()
        ArouterInitializer.getRouteTable().clear()
        // onCreate is invoked by name with empty argument-type and argument arrays.
        ArouterInitializer.callLifecycle(app, "onCreate", arrayOf(), arrayOf())
        val scheduler = app.getSystemService(JobScheduler::class.java)
        for (i in 0 until 100) if (scheduler.getPendingJob(103997) == null) Thread.sleep(20)
        assertNotNull(scheduler.getPendingJob(103997))
    }

    @Test
    fun recoveryRouteRuns() {
        Settings.System.putInt(app.contentResolver, "color_setting_index", 3)
        assertTrue(Router.route("vallerel/recovery_settings/recovery_config", app))
    }

    @Test
    fun scheduleCheckTaskRoute() {
        AppStatementPrefs.getInstance(app).setStatementAgreed(true)
        assertTrue(Router.route("ux_color/auto_check/schedule_check_task", app, 60_000L, true))
        assertTrue(app.getSystemService(JobScheduler::class.java).getPendingJob(103997) != null)
    }

    @Test
    fun cancelUpdateJobRoute() {
        val scheduler = app.getSystemService(JobScheduler::class.java)
        // The 1000 ms minimum latency keeps the job pending and gives JobInfo the constraint
        // build() requires.
        scheduler.schedule(JobInfo.Builder(103998, ComponentName(app, ValleRelUpdateService::class.java)).setMinimumLatency(1000).build())
        assertTrue(Router.route("ux_color/color_update_manager/cancel_update_job", app))
        assertNull(scheduler.getPendingJob(103998))
    }

    @Test
    fun cancelAllNotifyRoute() {
        NotificationUtil.sendNewColorNotification(app)
        val manager = app.getSystemService(NotificationManager::class.java)
        // Asserting the notification first makes the null after the route show it was cancelled.
        assertNotNull(shadowOf(manager).getNotification("NEW_COLOR_NOTIFY_TAG", 240))
        assertTrue(Router.route("ux_color/notification/cancel_all_notify", app))
        assertNull(shadowOf(manager).getNotification("NEW_COLOR_NOTIFY_TAG", 240))
    }

    @Test
    fun deleteDownloadFilesRoute() {
        val online = File(ValleRelFilePaths.onlineThemeColorPath())
        online.parentFile!!.mkdirs()
        online.writeText("<resources/>")
        // This route is called with no context argument.
        assertTrue(Router.route("ux_color/file_util/delete_download_files"))
        assertFalse(online.exists())
    }
}
