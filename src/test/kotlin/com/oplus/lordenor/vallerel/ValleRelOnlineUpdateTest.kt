/*
 * Runs the online colour update end to end in two stages, against a stub server that serves a zip
 * of two colour files built in setUp. The first test starts the auto-check job by hand and waits
 * for the update job to be scheduled, then checks the state, the temp files and the notification.
 * The second seeds the state the first one ends in, sets the clock to 03:00 with the screen off
 * and runs the update job. Both rely on waitFor, which pumps the main looper between polls.
 */
package com.oplus.lordenor.vallerel

import android.app.Application
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.res.OplusBaseConfiguration
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import app.download.db.DownloadDatabase
import com.oplus.lordenor.common.AppStatementPrefs
import com.oplus.lordenor.vallerel.autocheck.ValleRelAutoCheckService
import com.oplus.lordenor.vallerel.autocheck.ValleRelUpdateService
import com.oplus.uxcenter.provider.ResourceInfoProvider
import config.ConfigurationApplier
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.ValleRelUpdateEndpoint
import vallerel.parse.ColorNames
import java.io.File
import java.nio.file.Files
import java.util.Calendar
import java.util.TimeZone
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class ValleRelOnlineUpdateTest {
    private lateinit var app: Application
    private lateinit var server: StubServer
    /**
     * An absolute java.io.File path, so the tests read and write it on the machine running them;
     * nothing here deletes it between tests.
     */
    private val vallerel = File("/data/oplus/uxres/vallerel")

    /** An online colour file: group 1 with its five colours. */
    private val groupXml = "<resources><group><index>1</index>" +
        (0 until 5).joinToString("") { "<child id=\"${it + 1}\"><color name=\"${ColorNames.colorName(it, 1, 0)}\">#FF11223${it}</color></child>" } +
        "</group></resources>"

    @Before
    fun setUp() {
        // Each class named below must declare a field called instance, or getDeclaredField throws
        // and setUp fails before the server starts.
        app = RuntimeEnvironment.getApplication()
        // the download centre's singletons keep the application of the test that made them
        listOf("UxCenterManager", "manager.UxCenterServiceHolder", "manager.UxConfigManager", "manager.UxInnerManager")
            .map { Class.forName("com.oplus.uxcenter.$it") }.plus(DownloadDatabase::class.java)
            .forEach { it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null) }
        val folder = Files.createTempDirectory("colour").toFile()
        File(folder, "vallerel").mkdirs()
        // The archive carries the same groupXml under both the day and night names, and use closes
        // it before the server starts.
        ZipOutputStream(File(folder, "vallerel/ValleRelXml-3.zip").outputStream()).use { zip ->
            for (name in listOf("coui_theme_color_online.xml", "coui_theme_color_night_online.xml")) {
                zip.putNextEntry(ZipEntry(name)); zip.write(groupXml.toByteArray()); zip.closeEntry()
            }
        }
        // the centre keeps its download rows through its provider, called by this app
        shadowOf(Robolectric.setupContentProvider(ResourceInfoProvider::class.java, "com.oplus.lordenor.provider.resourceinfoprovider")).setCallingPackage(app.packageName)
        ValleRelUpdateEndpoint.register()
        server = StubServer.start(folder, 0)
        // Written after start, so url() already holds the address the stub server got.
        Settings.Global.putString(app.contentResolver, "com.oplus.lordenor.vallerel.host", server.url())
        AppStatementPrefs.getInstance(app).setStatementAgreed(true)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Polls up to 500 times, 20 ms apart, idling the paused main looper each round so work posted
     * to it runs; that is at least 10 s before the final check fails the test.
     */
    private fun waitFor(check: () -> Boolean) {
        for (i in 0 until 500) {
            if (check()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(check())
    }

    @Test
    fun autoCheckDownloadsAndTheReceiverSchedulesTheUpdate() {
        val service = Robolectric.buildService(ValleRelAutoCheckService::class.java).create().get()
        // onStartJob is called directly with null parameters, so JobScheduler never runs this
        // service; true means the work carries on after the call returns.
        assertTrue(service.onStartJob(null))
        // the receiver takes the download centre's broadcast and schedules the update job last
        val scheduler = app.getSystemService(JobScheduler::class.java)
        // Waiting for this one job is enough because it comes last, so the checks below need no
        // further polling.
        waitFor { scheduler.getPendingJob(103998) != null }
        assertEquals(1, Settings.System.getInt(app.contentResolver, "KeyValleRelResourceState", 0))
        assertEquals(3, Settings.System.getInt(app.contentResolver, "ValleRelOnlineTempVersion", 0))
        assertTrue(File(vallerel, "temp/coui_theme_color_online.xml").isFile)
        assertNotNull(scheduler.getPendingJob(103997))
        assertNotNull(shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification("NEW_COLOR_NOTIFY_TAG", 240))
    }

    @Test
    fun updateJobAppliesTheDownloadedColours() {
        // Seeds the temp files, state 1 and temp version 3, the values the first test asserts
        // after its download.
        File(vallerel, "temp").mkdirs()
        File(vallerel, "temp/coui_theme_color_online.xml").writeText(groupXml)
        File(vallerel, "temp/coui_theme_color_night_online.xml").writeText(groupXml)
        Settings.System.putInt(app.contentResolver, "KeyValleRelResourceState", 1)
        Settings.System.putInt(app.contentResolver, "ValleRelOnlineTempVersion", 3)
        // at 03:00, with the screen off
        val hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        // Shifts the default zone so the local hour is 3: at hour 20 UTC, 3 - 20 = -17 is below
        // -12, so 27 - 20 gives GMT+07:00; at hour 10 it gives GMT-07:00. Offsets stay within -12
        // to +11, and only the hour moves, not the minutes.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", if (3 - hour < -12) 27 - hour else 3 - hour)))
        shadowOf(app.getSystemService(PowerManager::class.java)).setIsInteractive(false)
        // group 1 is the chosen colour
        val config = ConfigurationApplier.getConfiguration()
        OplusBaseConfiguration.of(config).mOplusExtraConfiguration.mMaterialColor = 1
        ConfigurationApplier.applyConfig(config)
        assertTrue(Robolectric.buildService(ValleRelUpdateService::class.java).create().get().onStartJob(null))
        // the version is written last, after the state
        waitFor { Settings.Global.getInt(app.contentResolver, "ValleRelOnlineVersion", 0) == 3 }
        // The state moves from 1 to 4, and the colour file now sits in the vallerel folder itself.
        assertEquals(4, Settings.System.getInt(app.contentResolver, "KeyValleRelResourceState", 0))
        assertTrue(File(vallerel, "coui_theme_color_online.xml").isFile)
        // list() is non-null because the temp folder was made above; an empty array means every
        // temp file was moved or removed.
        assertTrue(File(vallerel, "temp").list()!!.isEmpty())
        // and it is switched to its online version
        assertEquals(0x100001L, OplusBaseConfiguration.of(ConfigurationApplier.getConfiguration()).mOplusExtraConfiguration.mMaterialColor)
    }
}
