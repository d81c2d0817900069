package com.oplus.lordenor.backup

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import app.router.ArouterInitializer
import app.router.RouteTarget
import com.oplus.backup.sdk.common.host.BREngineConfig
import com.oplus.backup.sdk.component.BRPluginHandler
import com.oplus.backup.sdk.component.BRPluginService
import com.oplus.backup.sdk.host.listener.ProgressHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.BufferedWriter
import java.io.File
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class BackupRestoreTest {
    private val app = RuntimeEnvironment.getApplication()
    private val root = File(app.cacheDir, "br")
    private val file = File(root, "Setting/LordeNor/icon.xml")
    private val handler = BRPluginHandler()

    /** The backup host: resolves the plugin service by its action, binds it and gets a plugin through the binder. */
    private fun binder(): BRPluginService.PluginBinder {
        val intent = Intent(BRPluginService.ACTION).setPackage(app.packageName)
        val name = app.packageManager.resolveService(intent, 0)!!.serviceInfo.name
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create().get()
        return service.onBind(intent) as BRPluginService.PluginBinder
    }

    private fun restore(text: String): Bundle {
        file.parentFile!!.mkdirs()
        file.writeText(text)
        val plugin = binder().createRestorePlugin(handler, BREngineConfig(root.path, root.path))
        assertEquals(2, plugin.onPrepare(Bundle())!!.getInt(ProgressHelper.MAX_COUNT))
        plugin.onRestore(Bundle())
        return plugin.onDestroy(Bundle())
    }

    @Suppress("UNCHECKED_CAST")
    private val table = ArouterInitializer.getRouteTable() as MutableMap<String, List<RouteTarget>>
    private val added = mutableListOf<String>()

    init {
        // blur is routed on this device
        Settings.Global.putString(app.contentResolver, "com.oplus.blur.support_upgrade_anim_material_blur", "1")
        Routes.handed.clear()
        for ((path, method) in mapOf(
            "icon_style/backup_settings/backup_config" to "backupIcon",
            "material_blur/backup_settings/backup_config" to "backupBlur",
            "icon_style/restore_settings/restore_config" to "restoreIcon",
            "material_blur/restore_settings/restore_config" to "restoreBlur")) {
            if (table.putIfAbsent(path, listOf(RouteTarget().apply {
                targetClass = Routes::class.java
                targetMethod = Routes::class.java.methods.first { it.name == method }
            })) == null) added += path
        }
    }

    @After
    fun dropAddedRoutes() = added.forEach { table.remove(it) }

    @Test
    fun backupWritesEverySectionOncePauseIsLifted() {
        val plugin = binder().createBackupPlugin(handler, BREngineConfig(root.path, root.path))
        assertEquals(2, plugin.onPrepare(Bundle()).getInt(ProgressHelper.MAX_COUNT))
        assertEquals(100L, plugin.onPreview(Bundle()).getLong(ProgressHelper.PREVIEW_DATA_SIZE))
        plugin.onPause(Bundle())
        val run = thread { plugin.onBackup(Bundle()) }
        run.join(500)
        assertTrue(run.isAlive && handler.progress.isEmpty())
        plugin.onContinue(Bundle())
        run.join(10_000)
        val result = plugin.onDestroy(Bundle())
        assertEquals(1, result.getInt(ProgressHelper.BR_RESULT))
        assertEquals(2, result.getInt(ProgressHelper.COMPLETED_COUNT))
        assertEquals(listOf(0, 1), handler.progress.map { it.getInt(ProgressHelper.COMPLETED_COUNT) })
        assertEquals("version:0\r\nicon_style\r\n{\"icon\":1}\r\nmaterial_blur\r\n{\"enable\":true}\r\n", file.readText())
    }

    @Test
    fun cancelledBackupReportsCancelAndStops() {
        val plugin = binder().createBackupPlugin(handler, BREngineConfig(root.path, root.path))
        plugin.onPause(Bundle())
        val run = thread { plugin.onBackup(Bundle()) }
        run.join(500)
        plugin.onCancel(Bundle())
        run.join(10_000)
        assertEquals(3, plugin.onDestroy(Bundle()).getInt(ProgressHelper.BR_RESULT))
        assertFalse(file.readText().contains("material_blur"))
    }

    @Test
    fun restoreHandsEachSectionToItsRouteInOrder() {
        val result = restore("version:0\r\nicon_style\r\n{\"icon\":1}\r\nmaterial_blur\r\n{\"enable\":true}\r\n")
        assertEquals(1, result.getInt(ProgressHelper.BR_RESULT))
        assertEquals(listOf("icon_style" to "{\"icon\":1}", "material_blur" to "{\"enable\":true}"), Routes.handed)
        assertEquals(listOf(0, 1), handler.progress.map { it.getInt(ProgressHelper.COMPLETED_COUNT) })
    }

    @Test
    fun emptyAndUnknownSectionsAreNotHandedOn() {
        val result = restore("version:0\r\nnewer_key\r\nx\r\nicon_style\r\n\r\nmaterial_blur\r\n{\"enable\":false}\r\n")
        assertEquals(1, result.getInt(ProgressHelper.BR_RESULT))
        assertEquals(listOf("icon_style" to null, "material_blur" to "{\"enable\":false}"), Routes.handed)
    }

    /** Route targets standing for the icon and blur parts' backup and restore routes. */
    object Routes {
        val handed = mutableListOf<Pair<String, String?>>()

        @JvmStatic
        fun backupIcon(context: Context, writer: BufferedWriter) = writer.write("{\"icon\":1}")

        @JvmStatic
        fun backupBlur(context: Context, writer: BufferedWriter) = writer.write("{\"enable\":true}")

        @JvmStatic
        fun restoreIcon(context: Context, content: String?) = handed.add("icon_style" to content)

        @JvmStatic
        fun restoreBlur(context: Context, content: String?) = handed.add("material_blur" to content)
    }
}
