/*
 * Robolectric tests that drive the download centre the way a client app would: through the service
 * binder handed out by a ContentResolver call, and through ResourceInfoProvider's rows. Files come
 * from a StubServer over a temp folder that holds a generated zip. setUp clears the centre's
 * singletons, builds the zip, starts the server and registers the provider. It then fetches
 * IUxCenterService. Each test stores a config with init. It then starts work on the service and
 * uses waitFor to wait for the broadcasts that the shadow application records. tearDown removes
 * the unpacked output under /data/oplus/uxres.
 */
package com.oplus.uxcenter

import com.oplus.lordenor.jobParametersFor
import android.app.Application
import android.app.job.JobScheduler
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.BatteryManager
import android.os.Looper
import app.download.db.DownloadDatabase
import app.resource.ConfigStore
import com.oplus.uxcenter.autoAlarm.AutoCheckVersionService
import com.oplus.uxcenter.provider.ResourceInfoProvider
import com.oplus.uxlinehelper.entity.UxDownloadConfig
import com.oplus.uxsupportlib.uxnetwork.internal.NetworkDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import resource.info.DataConverter
import stubserver.StubServer
import java.io.File
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class DownloadCentreTest {
    /**
     * Client package under which every config, row and unpacked folder is filed; tearDown deletes
     * its folder.
     */
    private val pkg = "com.test.client"
    private lateinit var app: Application
    private lateinit var folder: File
    private lateinit var server: StubServer
    private lateinit var zip: File
    private lateinit var service: IUxCenterService

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // the centre's singletons keep the application of the test that made them
        listOf("UxCenterManager", "manager.UxCenterServiceHolder", "manager.UxConfigManager", "manager.UxInnerManager")
            .map { Class.forName("com.oplus.uxcenter.$it") }.plus(listOf(ConfigStore::class.java, DownloadDatabase::class.java))
            .forEach { it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null) }
        // This folder is both served by StubServer and the parent of "dl", the download directory
        // given in init, so partial downloads land next to the served zip.
        folder = Files.createTempDirectory("stub").toFile()
        zip = File(folder, "res-2.zip")
        ZipOutputStream(zip.outputStream()).use { out ->
            out.putNextEntry(ZipEntry("a.txt")); out.write(java.util.Random(1).let { r -> ByteArray(300_000).also(r::nextBytes) }); out.closeEntry()
            // A one-byte entry without an extension, which the binder test expects to be unpacked
            // under its own name.
            out.putNextEntry(ZipEntry("LICENSE")); out.write(byteArrayOf(1)); out.closeEntry()
        }
        server = StubServer.start(folder, 0)
        shadowOf(app.getSystemService(BatteryManager::class.java)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 90)
        // own calls through ContentResolver come from this package, as on the device
        shadowOf(Robolectric.setupContentProvider(ResourceInfoProvider::class.java, AUTHORITY)).setCallingPackage(app.packageName)
        // The provider's call answers with a Bundle whose "response_binder" is the service binder;
        // queryLocalInterface gives the in-process object, so service calls run directly.
        val bundle = app.contentResolver.call(Uri.parse("content://com.oplus.lordenor.provider.uxcenterprovider"), "find_uxcenter_binder", null, null)
        service = bundle!!.getBinder("response_binder")!!.queryLocalInterface(IUxCenterService.DESCRIPTOR) as IUxCenterService
    }

    @After
    fun tearDown() {
        server.stop()
        // The unpacked path is absolute and outside the temp folder, so it must be removed by hand
        // or the next test would see old files.
        File("/data/oplus/uxres/$pkg").deleteRecursively()
    }

    /**
     * Polls check for up to 30 seconds. The check runs before the deadline test, so a condition
     * met on the last round still passes.
     */
    private fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!check()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            // Idling the main looper runs posted work, such as broadcasts, that the centre queued.
            // The sleep gives background download threads time between polls.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Latest recorded broadcast of the action for the module. Version broadcasts carry the module
     * as check_version_module, download ones as module; null if none matched yet.
     */
    private fun broadcast(action: String, module: String): Intent? =
        shadowOf(app).broadcastIntents.lastOrNull { it.action == action && (it.getStringExtra("module") ?: it.getStringExtra("check_version_module")) == module }

    /**
     * noCharge defaults to true so downloads do not depend on charging; the stored row is polled
     * for, not read at once, because initConfig does not store it before returning.
     */
    private fun init(module: String, noCharge: Boolean = true) {
        service.initConfig(pkg, module, UxCenterConfig(File(folder, "dl").path, UxDownloadConfig(true, 10, noCharge)))
        waitFor("stored config") { ConfigStore.getInstance(app).store.queryResource(pkg, module) != null }
    }

    /**
     * By default asks for the served zip with its real size and md5; tests pass another url to
     * reach a custom route instead.
     */
    private fun request(url: String = "${server.url()}/res-2.zip", size: Long = zip.length()) =
        UxDownloadRequestEntity("res", url, 2f, size, StubServer.md5(zip), "res", null)

    @Test
    fun providerKeepsResourcesAndDownloadRowsThroughContentResolver() {
        val store = ConfigStore.getInstance(app).store
        store.insertResource(pkg, "cfg", "{\"dataFlow\":true}", "/tmp/dl")
        assertEquals("/tmp/dl", store.queryResource(pkg, "cfg")!!.downloadDir)
        val rows = DataConverter.buildUri(pkg, "cfg")
        // The calling package is still the app's own, set in setUp, so this insert is accepted.
        assertNotNull(app.contentResolver.insert(rows, ContentValues().apply {
            put("packageName", pkg); put("module", "cfg"); put("resource", "r"); put("version", "1")
        }))
        app.contentResolver.query(rows, null, "resource = ?", arrayOf("r"), null)!!.use { assertEquals(1, it.count) }
    }

    @Test
    fun anotherPackageReadsOnlyItsOwnRowsAndCannotWrite() {
        val rows = DataConverter.buildUri(pkg, "own")
        app.contentResolver.insert(rows, ContentValues().apply { put("packageName", pkg); put("module", "own"); put("version", "1") })
        // Registering the provider again swaps the calling package to another app for the rest of
        // this test.
        shadowOf(Robolectric.setupContentProvider(ResourceInfoProvider::class.java, AUTHORITY)).setCallingPackage("com.other.app")
        app.contentResolver.query(rows, null, null, null, null)!!.use { assertEquals(0, it.count) }
        // A selection, projection or sort order carrying brackets or a subquery makes the provider
        // return null rather than a cursor.
        assertNull(app.contentResolver.query(rows, null, "1) or (1", null, null))
        assertNull(app.contentResolver.query(rows, arrayOf("(select count(*) from ResourceInfo)"), null, null, null))
        assertNull(app.contentResolver.query(rows, null, null, null, "(select 1)"))
        // A plain column and sort order are accepted, yet the other package still sees none of
        // pkg's rows.
        app.contentResolver.query(rows, arrayOf("version"), null, null, "taskID desc")!!.use { assertEquals(0, it.count) }
        assertNull(app.contentResolver.insert(rows, ContentValues().apply { put("packageName", "com.other.app"); put("module", "own") }))
    }

    @Test
    fun binderChecksVersionsDownloadsAndUnzips() {
        init("bind")
        // A version request with one header and a JSON body; queryVersion answers synchronously,
        // while requestVersion below answers by broadcast.
        val check = UxVersionRequestEntity("${server.url()}/version", mapOf("h" to "1"), "{\"version\":\"1\"}")
        assertTrue(service.queryVersion(check)!!.data!!.contains("\"resource\":\"res\""))
        service.requestVersion(1, pkg, "bind", check)
        waitFor("version broadcast") { broadcast("com.oplus.uxCenter.NEW_VERSION", "bind") != null }
        val id = service.startDownload(pkg, "bind", request())
        assertTrue(id > 0)
        waitFor("download status") { broadcast("com.oplus.uxCenter.DOWNLOAD_STATUS", "bind") != null }
        val status = broadcast("com.oplus.uxCenter.DOWNLOAD_STATUS", "bind")!!
        assertEquals(pkg, status.`package`)
        assertTrue(status.getBooleanExtra("status", false))
        // Unpacked files go to /data/oplus/uxres/<package>/<module>/<resource>/.
        assertEquals(300_000L, File("/data/oplus/uxres/$pkg/bind/res/a.txt").length())
        // an entry without extension keeps its own name
        assertTrue(File("/data/oplus/uxres/$pkg/bind/res/LICENSE").isFile)
        // the zip was removed after unpacking, so the same resource is fetched again
        val again = service.queryDownloads(pkg, "bind", listOf(request()))[0]
        assertTrue(again > 0)
        // Cancelling both the first and the repeated download leaves the module with no rows.
        service.cancelDownloads(pkg, "bind", longArrayOf(id, again))
        app.contentResolver.query(DataConverter.buildUri(pkg, "bind"), null, null, null, null)!!.use { assertEquals(0, it.count) }
    }

    @Test
    fun askingAgainForAHeldResourceGivesItsOwnRecord() {
        listOf("a", "b").forEach { module ->
            init(module)
            service.startDownload(pkg, module, request())
            waitFor("download status") { broadcast("com.oplus.uxCenter.DOWNLOAD_STATUS", module) != null }
        }
        // the network's ids run over both modules, each module's records from 1
        assertEquals(1L, service.startDownload(pkg, "b", request()))
        // The repeated request for b reuses its record, so b still has one row.
        app.contentResolver.query(DataConverter.buildUri(pkg, "b"), null, null, null, null)!!.use { assertEquals(1, it.count) }
    }

    @Test
    fun downloadAskingForChargingIsRefusedOnAnUnpluggedPhone() {
        // an unplugged phone reports discharging, which must refuse a config asking for charging
        shadowOf(app.getSystemService(BatteryManager::class.java))
            .setIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
        // noCharge false asks for charging, so with a discharging battery startDownload refuses at
        // once with -1.
        init("plug", noCharge = false)
        assertEquals(-1L, service.startDownload(pkg, "plug", request()))
    }

    @Test
    fun pausedDownloadResumesWithRange() {
        // Holds the first response after its first 100,000 bytes until the test has paused the
        // download.
        val gate = java.util.concurrent.CountDownLatch(1)
        var ranged: String? = null
        var netId = 0L
        var storedAtResume = -1L
        // The first request gets a 200 with the zip's full length but only 100,000 bytes, then
        // blocks on the gate. The request carrying Range records the byte count stored at that
        // moment and answers through sendFile.
        StubServer.route("/slow/") { ex, srv ->
            ranged = ranged ?: ex.requestHeaders.getFirst("Range")
            if (ex.requestHeaders.getFirst("Range") != null) {
                // netId is filled in before resumeTask, so it is set by the time a ranged request
                // arrives.
                storedAtResume = NetworkDatabase.getOrCreateInMemory(app).getDownloadInfoDao().findById(netId)!!.downloadedByte
                return@route srv.sendFile(ex, zip)
            }
            ex.sendResponseHeaders(200, zip.length())
            ex.responseBody.write(zip.readBytes(), 0, 100_000); ex.responseBody.flush()
            gate.await(); ex.responseBody.write(zip.readBytes(), 100_000, 100_000)
        }
        init("pause")
        val id = service.startDownload(pkg, "pause", request("${server.url()}/slow/res-2.zip"))
        val part = File(folder, "dl/${StubServer.md5(zip)}.zip")
        waitFor("first bytes") { part.length() >= 100_000 }
        service.updateTask(pkg, "pause", id)
        // Releasing the gate lets the first handler finish its second 100,000-byte write and
        // return.
        gate.countDown()
        // The row's downloadID column is the id of the download in NetworkDatabase, used here to
        // read its status.
        netId = app.contentResolver.query(DataConverter.buildUri(pkg, "pause"), null, null, null, null)!!.use { it.moveToFirst(); it.getLong(it.getColumnIndex("downloadID")) }
        waitFor("pause") { NetworkDatabase.getOrCreateInMemory(app).getDownloadInfoDao().findById(netId)?.status == 3 }
        service.resumeTask(pkg, "pause", id)
        waitFor("download status") { broadcast("com.oplus.uxCenter.DOWNLOAD_STATUS", "pause") != null }
        assertTrue(broadcast("com.oplus.uxCenter.DOWNLOAD_STATUS", "pause")!!.getBooleanExtra("status", false))
        // The resume must start exactly at the stored count; for instance, 200,000 stored bytes
        // must give "bytes=200000-".
        assertEquals("bytes=$storedAtResume-", ranged)
        assertEquals(300_000L, File("/data/oplus/uxres/$pkg/pause/res/a.txt").length())
    }

    @Test
    fun bodyShorterThanItsSizeFailsWithDataError() {
        // With com.sun.net.httpserver, a length of 0 sends a chunked body, here 10 bytes, far
        // short of the size given in the request.
        StubServer.route("/chunked/") { ex, _ -> ex.sendResponseHeaders(200, 0); ex.responseBody.write(ByteArray(10)); ex.responseBody.close() }
        init("size")
        service.startDownload(pkg, "size", request("${server.url()}/chunked/res-2.zip"))
        waitFor("download status") { broadcast("com.oplus.uxCenter.DOWNLOAD_STATUS", "size") != null }
        val status = broadcast("com.oplus.uxCenter.DOWNLOAD_STATUS", "size")!!
        assertEquals(false, status.getBooleanExtra("status", true))
        assertEquals(1002, status.getIntExtra("fail_reason", 0))
    }

    @Test
    fun pollingJobRunsTheStoredRequestAndReschedules() {
        val scheduler = app.getSystemService(JobScheduler::class.java)
        // The interval 3,600,000 ms is one hour, so the scheduled job would not run by itself
        // during the test.
        service.startVersionCheck(pkg, "poll", 3_600_000L, UxVersionRequestEntity("${server.url()}/version", null, null))
        waitFor("resource record") { ConfigStore.getInstance(app).store.queryResource(pkg, "poll") != null }
        val job = scheduler.allPendingJobs.single { it.extras.getString("module") == "poll" }
        // Cancelling first means a pending job seen later can only be the one the service
        // scheduled again.
        scheduler.cancelAll()
        val params = jobParametersFor(job)
        val jobService = Robolectric.buildService(AutoCheckVersionService::class.java).create().get()
        // Per JobService, returning false tells the system the job needs no more time; the
        // broadcast still arrives later, from work the job started.
        assertEquals(false, jobService.onStartJob(params))
        waitFor("version broadcast") { broadcast("com.oplus.uxCenter.NEW_VERSION", "poll") != null }
        assertEquals(2, broadcast("com.oplus.uxCenter.NEW_VERSION", "poll")!!.getIntExtra("check_version_type", 0))
        waitFor("rescheduled job") { scheduler.getPendingJob(job.id) != null }
    }

    private companion object {
        /**
         * Authority under which the test registers ResourceInfoProvider; the service binder comes
         * from a different authority, queried in setUp.
         */
        const val AUTHORITY = "com.oplus.lordenor.provider.resourceinfoprovider"
    }
}
