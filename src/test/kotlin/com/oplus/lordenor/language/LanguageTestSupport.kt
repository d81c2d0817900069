package com.oplus.lordenor.language

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import com.oplus.lordenor.common.AppStatementPrefs
import com.oplus.lordenor.language.ui.LanguageUpdateActivity
import org.junit.Assume.assumeTrue
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.LanguagePackEndpoints
import stubserver.StubServer
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The language part's test setting: a new process for the part, a network, the statement agreed,
 * and the pack server on 127.0.0.1 named by the app-feature host.
 */
class LanguageTestSupport(private val app: Application, transport: Int) {
    init {
        assumeTrue("$LANGUAGE_DIR must be writable", File(LANGUAGE_DIR).run { mkdirs(); canWrite() })
    }

    private val server = StubServer.start(File(app.cacheDir, "server").apply { mkdirs() }, 0)
    val packs: File = File(server.folder, "language").apply { mkdirs() }

    init {
        File(LANGUAGE_DIR).listFiles()?.forEach { it.deleteRecursively() }
        newProcess()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(transport) })
        AppStatementPrefs.getInstance(app).setStatementAgreed(true)
        Settings.Global.putString(app.contentResolver, "com.oplus.lordenor.language.host", LanguagePackEndpoints.host(server))
    }

    /** A pack on the server: name.zip holding folder/folder.apk, as the packs unzip into LANGUAGE_DIR. */
    fun pack(name: String, folder: String = name) {
        ZipOutputStream(File(packs, "$name.zip").outputStream()).use {
            it.putNextEntry(ZipEntry("$folder/$folder.apk"))
            it.write(name.toByteArray())
        }
    }

    private val screens = mutableListOf<ActivityController<LanguageUpdateActivity>>()

    /** The update screen started by the intent; stop() closes it (its resumed flag is static). */
    fun launch(intent: Intent = Intent(app, LanguageUpdateActivity::class.java)): LanguageUpdateActivity =
        Robolectric.buildActivity(LanguageUpdateActivity::class.java, intent).also { screens += it }.setup().get()

    fun stop() {
        screens.forEach { it.pause().stop().destroy() }
        server.stop()
        File(LANGUAGE_DIR).listFiles()?.forEach { it.deleteRecursively() }
    }

    /**
     * Robolectric gives each test a new Application in one process: hand it to the part as a
     * process start does (the registrar's injection, a new DataRepository).
     */
    private fun newProcess() {
        val registrar = Class.forName("com.oplus.lordenor.arouter.RefelectAppLifecycler\$\$com\$\$oplus\$\$lordenor\$\$language\$\$LanguageApplication")
        registrar.getDeclaredMethod("init", Context::class.java).apply { isAccessible = true }
            .invoke(registrar.getDeclaredConstructor().newInstance(), app)
        val lazy = DataRepository::class.java.getDeclaredField("instanceLazy").apply { isAccessible = true }.get(null)
        lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, DataRepository())
    }

    companion object {
        const val LANGUAGE_DIR = "/data/oplus/language"

        fun waitFor(what: String, check: () -> Boolean) {
            val end = System.currentTimeMillis() + 20000
            while (!check()) {
                check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
        }
    }
}
