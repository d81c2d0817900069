/*
 * Calls the blur section's backup and restore routes directly through the router. The backup route
 * writes the user's blur setting as JSON into a writer, and passing that text to the restore route
 * turns the setting back on after it was turned off.
 */
package com.oplus.lordenor.blurSettings

import android.provider.Settings
import app.router.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.BufferedWriter
import java.io.StringWriter

@RunWith(RobolectricTestRunner::class)
class CaltaTorRoutesTest {
    @Test
    fun backupWritesTheUserSettingAndRestorePutsItBack() {
        val app = RuntimeEnvironment.getApplication()
        Settings.System.putInt(app.contentResolver, "system_material_blur_changed_by_user", 1)
        Settings.System.putInt(app.contentResolver, "system_material_blur_enable", 1)
        val out = StringWriter()
        // use closes the BufferedWriter, which flushes it, before the StringWriter is read.
        BufferedWriter(out).use { assertTrue(Router.route("material_blur/backup_settings/backup_config", app, it)) }
        assertEquals("{\"enable\":true}", out.toString())

        Settings.System.putInt(app.contentResolver, "system_material_blur_enable", 0)
        assertTrue(Router.route("material_blur/restore_settings/restore_config", app, out.toString()))
        assertEquals(1, Settings.System.getInt(app.contentResolver, "system_material_blur_enable"))
    }
}
