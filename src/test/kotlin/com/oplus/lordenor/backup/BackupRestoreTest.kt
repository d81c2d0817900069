/*
 * Drives the backup plugin service the way a backup host would: it resolves the service by its
 * action, binds it, and creates backup or restore plugins on a cache folder. It then calls the
 * plugin steps in order: prepare, an optional pause, backup or restore, continue or cancel, and
 * destroy. The backup file holds a version line and then, for each section, a name line and a JSON
 * line, all ended by CRLF; restore hands each section to its route. Results come back in the
 * destroy bundle, and progress goes to the handler's list. The init block turns blur support and
 * the user's blur setting on, so the blur section is written.
 */
package com.oplus.lordenor.backup

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import app.config.OplusConfigAccessor
import app.iconconfig.IconConfigLoader
import com.oplus.backup.sdk.common.host.BREngineConfig
import com.oplus.backup.sdk.component.BRPluginHandler
import com.oplus.backup.sdk.component.BRPluginService
import com.oplus.backup.sdk.host.listener.ProgressHelper
import app.icon.FeatureFlags
import app.ixbevio.IconPackFacade
import android.content.pm.PackageInfo
import config.ConfigurationApplier
import lordenor.iconconfig.IconConfigFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class BackupRestoreTest {
    private val app = RuntimeEnvironment.getApplication()
    private val resolver = app.contentResolver
    /**
     * Backup root, passed as both arguments of the engine config; the icon file below it is where
     * backup writes and restore reads.
     */
    private val root = File(app.cacheDir, "br")
    private val file = File(root, "Setting/LordeNor/icon.xml")
    /**
     * One handler per test instance collects the progress bundles the plugin reports.
     */
    private val handler = BRPluginHandler()
    /**
     * A complete icon style section as restore expects it; its iconShape 3 is checked after the
     * restore.
     */
    private val icon = "{\"iconTheme\":2,\"iconSize\":5600,\"iconShape\":3,\"foregroundIconSize\":5600,\"iconRadius\":30," +
        "\"artOn\":false,\"iconWallpaperThemEnable\":false,\"iconSpecial\":false}"

    init {
        // blur is routed on this device, and the user has turned it on
        Settings.Global.putString(resolver, "com.oplus.blur.support_upgrade_anim_material_blur", "1")
        Settings.System.putInt(resolver, "system_material_blur_changed_by_user", 1)
        Settings.System.putInt(resolver, "system_material_blur_enable", 1)
    }

    /** The backup host: resolves the plugin service by its action, binds it and gets a plugin through the binder. */
    private fun binder(): BRPluginService.PluginBinder {
        val intent = Intent(BRPluginService.ACTION).setPackage(app.packageName)
        val name = app.packageManager.resolveService(intent, 0)!!.serviceInfo.name
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create().get()
        return service.onBind(intent) as BRPluginService.PluginBinder
    }

    /**
     * Writes the text as the backup file and turns blur off, so a restored "on" can be seen. It
     * then runs prepare, restore and destroy, and returns the destroy bundle; prepare must count
     * two sections.
     */
    private fun restore(text: String): Bundle {
        file.parentFile!!.mkdirs()
        file.writeText(text)
        Settings.System.putInt(resolver, "system_material_blur_enable", 0)
        val plugin = binder().createRestorePlugin(handler, BREngineConfig(root.path, root.path))
        assertEquals(2, plugin.onPrepare(Bundle())!!.getInt(ProgressHelper.MAX_COUNT))
        plugin.onRestore(Bundle())
        return plugin.onDestroy(Bundle())
    }

    @Test
    fun backupWritesEverySectionOncePauseIsLifted() {
        val plugin = binder().createBackupPlugin(handler, BREngineConfig(root.path, root.path))
        assertEquals(2, plugin.onPrepare(Bundle()).getInt(ProgressHelper.MAX_COUNT))
        assertEquals(100L, plugin.onPreview(Bundle()).getLong(ProgressHelper.PREVIEW_DATA_SIZE))
        // Pausing before the backup starts makes onBackup wait: after half a second the thread
        // must still be alive and no progress may have been sent.
        plugin.onPause(Bundle())
        val run = thread { plugin.onBackup(Bundle()) }
        run.join(500)
        assertTrue(run.isAlive && handler.progress.isEmpty())
        // onContinue lets the backup go on, and join then waits up to ten seconds for it to
        // finish.
        plugin.onContinue(Bundle())
        run.join(10_000)
        val result = plugin.onDestroy(Bundle())
        // This completed run reports result 1 and two completed sections, and progress arrives
        // once per section with counts 0 and 1.
        assertEquals(1, result.getInt(ProgressHelper.BR_RESULT))
        assertEquals(2, result.getInt(ProgressHelper.COMPLETED_COUNT))
        assertEquals(listOf(0, 1), handler.progress.map { it.getInt(ProgressHelper.COMPLETED_COUNT) })
        // Splitting on CRLF leaves an empty last element after the final line break, hence the
        // trailing "" below.
        val lines = file.readText().split("\r\n")
        assertEquals(listOf("version:0", "icon_style"), lines.take(2))
        // The icon JSON depends on the current configuration, so only its start is checked; the
        // line itself serves as the failure message.
        assertTrue(lines[2], lines[2].startsWith("{\"iconTheme\":"))
        assertEquals(listOf("material_blur", "{\"enable\":true}", ""), lines.drop(3))
    }

    @Test
    fun cancelledBackupReportsCancelAndStops() {
        val plugin = binder().createBackupPlugin(handler, BREngineConfig(root.path, root.path))
        // Paused first, so the cancel arrives while the backup is still waiting.
        plugin.onPause(Bundle())
        val run = thread { plugin.onBackup(Bundle()) }
        run.join(500)
        plugin.onCancel(Bundle())
        run.join(10_000)
        // A cancelled run reports result 3, and the blur section must not reach the file.
        assertEquals(3, plugin.onDestroy(Bundle()).getInt(ProgressHelper.BR_RESULT))
        assertFalse(file.readText().contains("material_blur"))
    }

    @Test
    fun restoreHandsEachSectionToItsRoute() {
        // A well-formed file with both sections: both the icon shape from the JSON and blur on
        // must be applied afterwards.
        val result = restore("version:0\r\nicon_style\r\n$icon\r\nmaterial_blur\r\n{\"enable\":true}\r\n")
        assertEquals(1, result.getInt(ProgressHelper.BR_RESULT))
        assertEquals(listOf(0, 1), handler.progress.map { it.getInt(ProgressHelper.COMPLETED_COUNT) })
        assertEquals(3, IconConfigLoader.loadConfig(app.resources,
            OplusConfigAccessor.getIxbeVioConfig(ConfigurationApplier.getConfiguration())).iconShape)
        assertEquals(1, Settings.System.getInt(resolver, "system_material_blur_enable"))
    }

    @Test
    fun emptyAndUnknownSectionsDoNotSpoilTheNextOne() {
        // An unknown section with its body and an icon section with an empty body come first; the
        // run must still succeed, and the blur section after them must still be applied.
        val result = restore("version:0\r\nnewer_key\r\nx\r\nicon_style\r\n\r\nmaterial_blur\r\n{\"enable\":true}\r\n")
        assertEquals(1, result.getInt(ProgressHelper.BR_RESULT))
        assertEquals(1, Settings.System.getInt(resolver, "system_material_blur_enable"))
    }

    @Test
    fun iconPackStyleBacksUpWithItsPackAndRestoresToIt() {
        val pack = "com.test.iconpack"
        // Installs the pack package so the package manager knows it at backup and restore time.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pack })
        // Each call binds anew and runs prepare, backup and destroy without a pause, so the file
        // holds the style current at that moment.
        val backup = { binder().createBackupPlugin(handler, BREngineConfig(root.path, root.path)).run {
            onPrepare(Bundle()); onBackup(Bundle()); onDestroy(Bundle()) } }
        backup() // the default style first, then the pack's
        // Theme 5 with the pack, so the second backup records the pack name; the style is then set
        // back to the default with no pack.
        FeatureFlags.applyIconConfig(IconConfigFactory.createIconConfig(app).apply { theme = 5 }, pack, app, false)
        backup()
        FeatureFlags.applyIconConfig(IconConfigFactory.createIconConfig(app), null, app, false)
        // The restore must bring the pack name back into the applied configuration.
        assertEquals(1, restore(file.readText()).getInt(ProgressHelper.BR_RESULT))
        assertEquals(pack, IconPackFacade.getIconPackName(ConfigurationApplier.getConfiguration()))
    }
}
