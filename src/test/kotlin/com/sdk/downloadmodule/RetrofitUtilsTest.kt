/*
 * Robolectric tests of RetrofitUtils against a StubServer on a temp folder. They check a version
 * answer parsed into Answer and a download reported through a listener. Listener callbacks, which
 * may come from other threads, go into a queue, and next waits on it. Each test stops its server
 * in a finally block.
 */
package com.sdk.downloadmodule

import com.sdk.downloadmodule.info.DownloadInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import java.io.File
import java.nio.file.Files
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RetrofitUtilsTest {
    /**
     * Shape the version answer is parsed into: a code and a list of resource maps.
     */
    class Answer(val code: Int, val data: List<Map<String, Any>>)

    /**
     * Collects listener events in order; percent and size progress are ignored so only outcomes
     * are checked.
     */
    private val events = LinkedBlockingQueue<String>()
    private val listener = object : DownloadListener {
        override fun onDownloadSuccess(tag: String) { events.add("success $tag") }
        override fun onDownloadFailed(tag: String) { events.add("failed $tag") }
        override fun onDownloadingPercent(percent: Int) {}
        override fun onDownloadingSize(size: Long) {}
        override fun onDownloadFinished(jobId: Int) { events.add("finished") }
    }

    /**
     * Waits up to 20 seconds; a timeout gives null, so the assertion fails instead of hanging.
     */
    private fun next() = events.poll(20, TimeUnit.SECONDS)

    @Test
    fun checksVersionAndDownloadsFromTheStandInServer() {
        val folder = Files.createTempDirectory("stub").toFile()
        File(folder, "pack-3.zip").writeBytes(ByteArray(5000) { it.toByte() })
        val server = StubServer.start(folder, 0)
        try {
            // The server's answer names the resource "pack", taken from the served pack-3.zip.
            val answer = RetrofitUtils.checkVersion(mapOf("mode" to "auto"), "${server.url()}/version", Answer::class.java, "{\"version\":\"2\"}")!!
            assertEquals("pack", answer.data.single()["resource"])
            val md5 = StubServer.md5(File(folder, "pack-3.zip"))
            val dir = Files.createTempDirectory("dl").toFile()
            // The downloaded file is named by its md5 under dir, which the length check below
            // relies on.
            RetrofitUtils.startDownload(mutableMapOf("pack" to DownloadInfo("${server.url()}/pack-3.zip", md5)), dir.path, 5000, listener)
            assertEquals("success pack", next())
            assertEquals("finished", next())
            assertEquals(5000L, File(dir, "$md5.zip").length())
        } finally {
            server.stop()
        }
    }

    @Test
    fun failedRequestsGiveNoAnswerAndFailTheDownload() {
        val server = StubServer.start(Files.createTempDirectory("stub").toFile(), 0)
        try {
            assertNull(RetrofitUtils.checkVersion(emptyMap(), "${server.url()}/missing", Answer::class.java))
            RetrofitUtils.startDownloadWrap("${server.url()}/missing.zip", File.createTempFile("dl_", ".zip").path, listener)
            // The failure from startDownloadWrap carries an empty tag, hence the trailing space.
            assertEquals("failed ", next())
        } finally {
            server.stop()
        }
    }
}
