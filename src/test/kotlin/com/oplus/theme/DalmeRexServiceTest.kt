/*
 * Tests the theme apply service through the interface its onBind returns. Each test calls apply
 * with a package file, a task bundle and a callback that records the result code with the task id.
 * results is read straight after apply returns, so the callback must have run by then. The
 * outcomes covered are 0 with the package unpacked into /data/theme, -2 for a file that is not a
 * zip and -1 for task type 9.
 */
package com.oplus.theme

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class DalmeRexServiceTest {
    private val results = mutableListOf<Pair<Int, String?>>()
    private val callback = object : IApplyCallback.ApplyCallbackStub() {
        override fun onApplyResult(code: Int, bundle: Bundle) {
            results.add(code to bundle.getString("task_id"))
        }
    }

    private fun bind(): IApplyManager =
        Robolectric.buildService(DalmeRexService::class.java).create().get().onBind(Intent()) as IApplyManager

    /**
     * Every test uses task id t1 and applyType 3 in the config JSON; only the task type varies.
     */
    private fun args(taskType: Int, applyType: Int) =
        Bundle().apply { putString("task_id", "t1"); putInt("task_type", taskType); putString("config", "{\"applyType\":$applyType}") }

    private fun pack(name: String, zipped: Boolean): Uri {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        if (zipped) {
            ZipOutputStream(file.outputStream()).use { it.putNextEntry(ZipEntry("icons/launcher.png")); it.write(byteArrayOf(1, 2, 3)) }
        } else {
            file.writeText("not a theme package")
        }
        return Uri.fromFile(file)
    }

    @After
    fun tearDown() {
        // Removes what an apply unpacked, so each test starts without /data/theme.
        File("/data/theme").deleteRecursively()
    }

    @Test
    fun applyUnzipsThePackageIntoTheThemeFolder() {
        // Skips rather than fails when /data/theme cannot be made on the machine running the
        // tests.
        assumeTrue(File("/data/theme").let { it.mkdirs() || it.isDirectory })
        val service = bind()
        assertTrue(service.isAvailableDir)
        service.apply(pack("theme.zip", true), args(1, 3), callback)
        assertEquals(listOf(0 to "t1"), results)
        assertTrue(File("/data/theme/icons/launcher.png").exists())
    }

    @Test
    fun aPackageThatFailsToUnzipAnswersMinusTwo() {
        bind().apply(pack("broken.zip", false), args(1, 3), callback)
        assertEquals(listOf(-2 to "t1"), results)
    }

    @Test
    fun anUnknownTaskTypeAnswersMinusOne() {
        bind().apply(pack("theme.zip", true), args(9, 3), callback)
        assertEquals(listOf(-1 to "t1"), results)
    }
}
