/*
 * Tests the icon feature's services end to end against a local stub HTTP server. Covered are the
 * provider calls for app names, font size and icon size; the launch icon service that downloads
 * and installs packs by intent or by messenger; the repair and art paths; the auto-check job and
 * its rescheduling; the package receiver; and the backup, restore and recovery routes. setUp
 * serves zipped packs from a temporary folder and restarts the feature applications with cleared
 * singletons. Background work is awaited with waitFor.
 */
package com.oplus.lordenor.icon

import com.oplus.lordenor.jobParametersFor
import android.app.Application
import android.app.job.JobScheduler
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.provider.Settings
import app.ixbevio.IconStyleConfig
import app.config.OplusConfigAccessor
import app.icon.IconConfigPreferences
import app.icon.db.IconCacheDatabase
import app.iconconfig.IconConfigLoader
import app.ixbevio.IconPackFacade
import app.ixbevio.UxScreenUtil
import app.router.ArouterInitializer
import app.router.Router
import com.oplus.lordenor.common.AppStatementPrefs
import com.oplus.lordenor.icon.autocheck.AutoCheckManager
import com.oplus.lordenor.icon.autocheck.AutoCheckService
import com.oplus.lordenor.icon.controller.LaunchIconController
import com.oplus.lordenor.icon.service.LaunchIconService
import config.ConfigurationApplier
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.StubServer
import java.io.BufferedWriter
import java.io.File
import java.io.StringWriter
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class IconServicesTest {
    private lateinit var app: Application
    private lateinit var server: StubServer
    private lateinit var folder: File
    private val provider = Uri.parse("content://com.oplus.lordenor.provider.uxmachinehelperprovider")

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // Class.forName loads and initialises the class, so its static initialisers run before the
        // server starts.
        Class.forName("stubserver.IconPackRoute")
        folder = Files.createTempDirectory("icons").toFile()
        File(folder, "icons").mkdirs()
        // The server serves the temporary folder, and its url is written to the global host
        // setting so pack downloads reach it.
        server = StubServer.start(folder, 0)
        Settings.Global.putString(app.contentResolver, "com.oplus.lordenor.icons.host", server.url())
        // the process-wide singletons keep the application of the test that made them: start the
        // feature applications again as MyApplication does at the process start
        ArouterInitializer.initialized = false
        ArouterInitializer.lifecycleClasses.clear()
        ArouterInitializer.getRouteTable().clear()
        ArouterInitializer.callLifecycle(app, "onCreate", arrayOf(), arrayOf())
        // Clears the cached database and preferences instances by reflection so they are rebuilt
        // with this test's application.
        listOf(IconCacheDatabase::class.java, IconConfigPreferences::class.java)
            .forEach { it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null) }
        // The controller singleton keeps its own context field, which is pointed at this test's
        // application.
        LaunchIconController.getInstance().javaClass.getDeclaredField("appContext").apply { isAccessible = true }
            .set(LaunchIconController.getInstance(), app)
        // Stores the permission flag as granted in the icon preferences before any service runs;
        // commit writes it at once.
        app.getSharedPreferences("ICON_CONFIG_PREFERENCE", 0).edit().putBoolean("key_has_permission", true).commit()
    }

    @After
    fun tearDown() {
        server.stop()
        // the icon style table keeps (weakly) the application of the test that made it
        IconStyleConfig.instance = null
        // Pack folders sit on a fixed path outside the app folders, so the folders of both test
        // packages are deleted after each test.
        listOf(PKG, PKG2).forEach { File("/data/oplus/uxicons/$it").deleteRecursively() }
    }

    /**
     * Writes a zip that holds one three-byte icon.png under the package's folder, named
     * pkg-version.zip in the served icons folder by default; the three bytes are the length
     * checked after an install.
     */
    private fun pack(pkg: String, version: Int, zip: File = File(folder, "icons/$pkg-$version.zip")) = ZipOutputStream(zip.outputStream()).use {
        it.putNextEntry(ZipEntry("$pkg/icon.png")); it.write(byteArrayOf(1, 2, 3)); it.closeEntry()
    }

    /**
     * Polls for up to 30 seconds, idling the main looper between checks so posted work runs, and
     * fails with the given name on timeout.
     */
    private fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!check()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * True once an icon-updated broadcast lists the package; the !! fails if such a broadcast has
     * no package list.
     */
    private fun updated(pkg: String) = shadowOf(app).broadcastIntents.toTypedArray().any { // a copy: the service broadcasts from its own thread
        it.action == "com.oplus.lordenor.action.ICON_UPDATED" && it.getStringArrayListExtra(Intent.EXTRA_PACKAGES)!!.contains(pkg)
    }

    /**
     * Calls the provider method; the !! fails the test if the provider returns no bundle.
     */
    private fun call(method: String, extras: Bundle? = null) = app.contentResolver.call(provider, method, null, extras)!!

    /**
     * Icon size as stored in the applied configuration, read back through the loader.
     */
    private fun iconSize() = IconConfigLoader.loadConfig(app.resources,
        OplusConfigAccessor.getIxbeVioConfig(ConfigurationApplier.getConfiguration())).iconSize

    @Test
    fun providerSetsAppNamesFontSizeAndIconSize() {
        // Turning names on answers true and sets the font setting to "1,1"; the font size call
        // with value 0 then answers code 0 and moves it to "1,2".
        assertTrue(call("open_display_app_name_switch").getBoolean("switch_status_new"))
        assertEquals("1,1", Settings.System.getString(app.contentResolver, "customize_ixbevio_font"))
        assertEquals(0, call("set_app_name_font_size", Bundle().apply {
            putInt("increase_or_decrease_app_name_font_size_value", 0) }).getInt("apiproxy_biz_code"))
        assertEquals("1,2", Settings.System.getString(app.contentResolver, "customize_ixbevio_font"))
        // With a pack applied, setting the size must keep the pack name; the pack is cleared
        // before the size is read.
        ConfigurationApplier.applyConfig(IconPackFacade.setIconPackName(ConfigurationApplier.getConfiguration(), PKG))
        call("set_app_icon_size", Bundle().apply { putInt("set_app_icon_size_value", 50) })
        assertEquals(PKG, IconPackFacade.getIconPackName(ConfigurationApplier.getConfiguration()))
        ConfigurationApplier.applyConfig(IconPackFacade.setIconPackName(ConfigurationApplier.getConfiguration(), null))
        val min = app.resources.getInteger(UxScreenUtil.themedIconSizeStart)
        val max = app.resources.getInteger(UxScreenUtil.themedIconSizeEnd)
        // Value 50 gives the midpoint of the resource range: for a range of 4000 to 6000 the size
        // would be 5000.
        assertEquals(min + (max - min) / 2, iconSize())
        // The query answer carries the current value as a string field in its JSON, and 50 must
        // come back.
        assertEquals("50", Regex("\"currentParamValue\":\"(\\d+)\"")
            .find(call("query_app_icon_size").getString("apiproxy_biz_process_bar_value")!!)!!.groupValues[1])
    }

    @Test
    fun iconSizePastItsLimitStaysAtTheLimit() {
        // 150 lies past the end, so the size stops at the maximum; the later call with value 0
        // must leave it there.
        call("set_app_icon_size", Bundle().apply { putInt("set_app_icon_size_value", 150) })
        val max = app.resources.getInteger(UxScreenUtil.themedIconSizeEnd)
        assertEquals(max, iconSize())
        call("set_app_icon_size", Bundle().apply { putInt("increase_or_decrease_app_icon_size_value", 0) })
        assertEquals(max, iconSize())
    }

    @Test
    fun launchIconServiceFetchesPacksByIntentAndByMessenger() {
        // Version 3 of the first pack and version 1 of the second are served.
        pack(PKG, 3); pack(PKG2, 1)
        // One package in the extra; the broadcast comes from the service's own thread, so the test
        // waits for it.
        Robolectric.buildService(LaunchIconService::class.java, Intent().putExtra(Intent.EXTRA_PACKAGE_NAME, PKG))
            .create().startCommand(0, 1)
        waitFor("icon updated") { updated(PKG) }
        assertTrue(File("/data/oplus/uxicons/$PKG/icon.png").isFile)
        // The database records the installed version, 3.
        assertEquals(3, IconCacheDatabase.getInstance(app)!!.queryOrCreateIconInfo(PKG)!!.version)
        // Binds the service and sends message 1001 with both packages to its messenger.
        val binder = Robolectric.buildService(LaunchIconService::class.java).create().get().onBind(Intent())
        Messenger(binder).send(Message.obtain(null, 1001).apply {
            data = Bundle().apply { putStringArrayList(Intent.EXTRA_PACKAGES, arrayListOf(PKG, PKG2)) } })
        waitFor("second pack") { updated(PKG2) }
        assertTrue(File("/data/oplus/uxicons/$PKG2/icon.png").isFile)
    }

    @Test
    fun launchIconServiceRepairsAndSwitchesArtIcons() {
        // A record with temp version 4 and status -1 at version 2, plus a leftover file ending in
        // _temp and one that only starts with that text.
        val db = IconCacheDatabase.getInstance(app)!!
        db.queryOrCreateIconInfo(PKG)
        db.updateTempVersion(PKG, 4)
        db.updateStatusAndVersion(PKG, -1, 2, false)
        File("/data/oplus/uxicons/$PKG").mkdirs()
        File("/data/oplus/uxicons/$PKG/icon_temp.png").writeText("x")
        File("/data/oplus/uxicons/$PKG/b_temperature.png").writeText("y")
        // The repair renames icon_temp.png to icon.png and then broadcasts the update.
        service(Intent().putExtra("com.oplus.lordenor.icon.extra.CheckIcon", true))
        waitFor("repaired pack") { updated(PKG) }
        assertTrue(File("/data/oplus/uxicons/$PKG/icon.png").isFile)
        // only a name ending in "_temp" is renamed: "b_temperature.png" keeps its name
        assertTrue(File("/data/oplus/uxicons/$PKG/b_temperature.png").isFile)
        val scheduler = app.getSystemService(JobScheduler::class.java)
        // ArtOn and ArtOff each leave the check job pending with a flag in its extras: immediate
        // for on, cancel for off.
        service(Intent().putExtra("com.oplus.lordenor.icon.extra.ArtOn", true))
        waitFor("art on job") { scheduler.getPendingJob(JOB)?.extras?.getBoolean("isEffectiveImmediately") == true }
        service(Intent().putExtra("com.oplus.lordenor.icon.extra.ArtOff", true))
        waitFor("art off job") { scheduler.getPendingJob(JOB)?.extras?.getBoolean("isCancel") == true }
    }

    @Test
    fun repairInstallsALeftoverDownloadedPack() {
        val db = IconCacheDatabase.getInstance(app)!!
        // Status 2 at version 1 with temp version 4, an old icon file, and the version-4 zip left
        // in the external cache as md5.zip.
        db.queryOrCreateIconInfo(PKG)
        db.updateStatusAndVersion(PKG, 2, 1, false)
        db.updateTempVersion(PKG, 4)
        File("/data/oplus/uxicons/$PKG").mkdirs()
        File("/data/oplus/uxicons/$PKG/icon.png").writeText("old")
        pack(PKG, 4, File(app.externalCacheDir, "uxicons").apply { mkdirs() }.resolve("md5.zip"))
        service(Intent().putExtra("com.oplus.lordenor.icon.extra.CheckIcon", true))
        waitFor("installed pack") { updated(PKG) }
        assertEquals(4, db.queryOrCreateIconInfo(PKG)!!.version)
        // The installed icon is the zip's three-byte entry, not the old five-byte file.
        assertEquals(3, File("/data/oplus/uxicons/$PKG/icon.png").length())
    }

    /**
     * Creates the service with the intent and runs one start command.
     */
    private fun service(intent: Intent) = Robolectric.buildService(LaunchIconService::class.java, intent).create().startCommand(0, 1)

    /**
     * Sets up what the check job needs (the package installed, the statement agreed, a Wi-Fi
     * network), schedules the job, takes its parameters and then runs the job service directly.
     * Returns the scheduler once the run has scheduled the next check.
     */
    private fun runJob(): JobScheduler {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = PKG })
        AppStatementPrefs.getInstance(app).setStatementAgreed(true)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        val scheduler = app.getSystemService(JobScheduler::class.java)
        AutoCheckManager.scheduleCheckJob(app, 0)
        val job = scheduler.getPendingJob(JOB)!!
        // Cancelled, so the pending job awaited later can only be the one the run schedules.
        scheduler.cancelAll()
        val params = jobParametersFor(job)
        // onStartJob must return true, meaning the job's work goes on in the background.
        assertTrue(Robolectric.buildService(AutoCheckService::class.java).create().get().onStartJob(params))
        waitFor("rescheduled job") { scheduler.getPendingJob(JOB) != null }
        return scheduler
    }

    @Test
    fun autoCheckJobInstallsNewerPacksAndReschedulesFromThePolicy() {
        // The record starts at version 0, so the served version 2 counts as newer.
        pack(PKG, 2)
        val scheduler = runJob()
        waitFor("icon updated") { updated(PKG) }
        assertTrue(File("/data/oplus/uxicons/$PKG/icon.png").isFile)
        assertTrue(File(app.getDatabasePath("icon.db").path).isFile)
        assertEquals(2, IconCacheDatabase.getInstance(app)!!.queryOrCreateIconInfo(PKG)!!.version)
        // the server's policy (round 6 h): the next check is at the next 6-hour mark, not a day out
        assertTrue(scheduler.getPendingJob(JOB)!!.minLatencyMillis <= 6 * 3_600_000L)
    }

    @Test
    fun failedDownloadLeavesTheIconsAsTheyWere() {
        pack(PKG, 5)
        // The server answers 500 for this pack's zip.
        StubServer.route("/icons/$PKG-5.zip") { exchange, _ -> StubServer.send(exchange, 500, "") }
        runJob()
        // A fixed half-second wait; afterwards nothing may be broadcast, no folder may exist, and
        // the version must still be 0.
        Thread.sleep(500)
        assertFalse(updated(PKG))
        assertFalse(File("/data/oplus/uxicons/$PKG").exists())
        assertEquals(0, IconCacheDatabase.getInstance(app)!!.queryOrCreateIconInfo(PKG)!!.version)
    }

    @Test
    fun receiverRegisteredAtStartRecordsPackageChanges() {
        // The receiver comes from the feature applications started in setUp; each flag is set once
        // the main looper runs the broadcast.
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:$PKG")))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(UxBroadcastReceiver.packageAdded)
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:$PKG")))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(UxBroadcastReceiver.packageRemoved)
    }

    @Test
    fun routesBackUpRestoreAndRecover() {
        val out = StringWriter()
        // Backup writes the current style JSON, which must hold the current icon size; restoring
        // it with the shape changed to 3 must apply shape 3.
        BufferedWriter(out).use { assertTrue(Router.route("icon_style/backup_settings/backup_config", app, it)) }
        val json = out.toString()
        assertTrue(json, json.contains("\"iconSize\":${iconSize()}"))
        assertTrue(Router.route("icon_style/restore_settings/restore_config", app,
            json.replace(Regex("\"iconShape\":\\d+"), "\"iconShape\":3")))
        assertEquals(3, IconConfigLoader.loadConfig(app.resources,
            OplusConfigAccessor.getIxbeVioConfig(ConfigurationApplier.getConfiguration())).iconShape)
        // Recovery with 5000 and 4400 must store 5000 as the custom icon size.
        assertTrue(Router.route("icon_style/recovery_settings/recovery_config", app, 5000, 4400))
        assertEquals(5000, app.getSharedPreferences("ICON_CONFIG_PREFERENCE", 0).getInt("key_custom_icon_size", 0))
    }

    @Test
    fun restoreOfAGoneIconPackFallsBackToDefaults() {
        Settings.System.putString(app.contentResolver, "customize_ixbevio_font", "0,4")
        // The JSON names a pack that is not installed; the restore still succeeds, but the icon
        // size falls back to the default and no pack is set.
        assertTrue(Router.route("icon_style/restore_settings/restore_config", app,
            "{\"iconTheme\":5,\"iconSize\":4000,\"iconShape\":1,\"foregroundIconSize\":4000,\"iconRadius\":1," +
                "\"artOn\":true,\"packName\":\"com.gone.pack\",\"iconWallpaperThemEnable\":true,\"iconSpecial\":false}"))
        val config = IconConfigLoader.loadConfig(app.resources, OplusConfigAccessor.getIxbeVioConfig(ConfigurationApplier.getConfiguration()))
        assertEquals(lordenor.iconconfig.IconConfigFactory.createIconConfig(app).iconSize, config.iconSize)
        assertNull(IconPackFacade.getIconPackName(ConfigurationApplier.getConfiguration()))
    }

    private companion object {
        /**
         * PKG and PKG2 are the packages served and installed; JOB is the id the check job is
         * looked up by in the scheduler.
         */
        const val PKG = "com.test.iconapp"
        const val PKG2 = "com.test.otherapp"
        const val JOB = 103996
    }
}
