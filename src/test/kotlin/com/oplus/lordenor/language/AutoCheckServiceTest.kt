/*
 * Tests AutoCheckService and its scheduling. Running the application's onCreate lifecycle through
 * ArouterInitializer must schedule job 103995, and only once the statement is agreed. With a patch
 * pack on the stub server and a kept option, a job run must enable the patch overlay, record
 * version 4 and reschedule. Without a kept option, the run shows a dialog whose positive button
 * opens LanguageUpdateActivity. runJob builds the service, starts it with parameters for that job
 * id and waits until the shadow reports the job finished.
 */
package com.oplus.lordenor.language

import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.DialogInterface
import android.content.om.OplusOverlayManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.PersistableBundle
import android.os.UserHandle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import app.router.ArouterInitializer
import com.oplus.lordenor.common.AppStatementPrefs
import com.oplus.lordenor.language.LanguageTestSupport.Companion.LANGUAGE_DIR
import com.oplus.lordenor.language.LanguageTestSupport.Companion.waitFor
import com.oplus.lordenor.language.autocheck.AutoCheckManager
import com.oplus.lordenor.language.autocheck.AutoCheckService
import com.oplus.lordenor.language.ui.LanguageUpdateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class AutoCheckServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val support = LanguageTestSupport(app, NetworkCapabilities.TRANSPORT_WIFI)
    private val scheduler = app.getSystemService(JobScheduler::class.java)

    @After
    fun tearDown() = support.stop()

    @Test
    fun startSchedulesTheCheckWhichDownloadsThePatchAndReschedules() {
        AppStatementPrefs.getInstance(app).setStatementAgreed(false)
        // Clears earlier jobs so a leftover pending job can't satisfy the null check.
        scheduler.cancelAll()
        ArouterInitializer.callLifecycle(app, "onCreate", null, null)
        assertNull(scheduler.getPendingJob(103995)) // not before the statement is agreed
        AppStatementPrefs.getInstance(app).setStatementAgreed(true)
        ArouterInitializer.callLifecycle(app, "onCreate", null, null)
        assertEquals(30000L, scheduler.getPendingJob(103995).minLatencyMillis)

        // The server then holds patch-4.zip with patch/patch.apk inside, and fr_FR.zip with
        // fr_FR/fr_FR.apk.
        support.pack("patch-4", "patch")
        support.pack("fr_FR")
        // Stores option "1" under the option key; the other test leaves it unset and gets the
        // reminder dialog instead.
        app.getSharedPreferences("com.oplus.lordenor_preferences", 0).edit()
            .putString(app.getString(LanguageStringIds.optionKey), "1").commit()
        runJob()
        val apk = "$LANGUAGE_DIR/patch/patch.apk"
        waitFor("the patch") { apk in OplusOverlayManager.getEnabledOverlays(UserHandle.myUserId()) }
        waitFor("the version") { Settings.System.getInt(app.contentResolver, "language_update_patch_version", 0) == 4 }
        // rescheduled from the server's decentralize values (round 6 h, offset 600 s)
        val next = scheduler.getPendingJob(103995).minLatencyMillis
        // The 5 s tolerance covers the time between the service scheduling the job and this
        // comparison computing the delay again.
        assertTrue(abs(next - AutoCheckManager.calculateDelay(21600, 600)) < 5000)
    }

    @Test
    fun withoutAKeptOptionTheJobRemindsTheUser() {
        support.pack("patch-5", "patch")
        runJob()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LanguageUpdateActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    private fun runJob() {
        val service = Robolectric.buildService(AutoCheckService::class.java).create().get()
        // The parameters carry the same job id the scheduler uses, with an empty bundle for
        // extras.
        val params = JobParameters(null, "", 103995, PersistableBundle(), null, null, 0, false, false, false, null, null, null)
        // A true return means the work goes on after onStartJob returns, so the test then waits
        // for the shadow to see jobFinished.
        assertTrue(service.onStartJob(params))
        waitFor("the job") { shadowOf(service).isJobFinished }
    }
}
