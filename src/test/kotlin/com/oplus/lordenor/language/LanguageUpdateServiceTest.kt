/*
 * Calls the language update service the way another app would, through raw Binder transactions on
 * the IBinder returned by onBind. bind() stages two packs, runs the check that the service answers
 * from, and binds. It then sends the callback binder with code 1. call() writes the interface
 * token and arguments, transacts, and rethrows any exception carried in the reply. The callback
 * records each incoming call as a string, and the tests compare that list after the asynchronous
 * work.
 */
package com.oplus.lordenor.language

import android.content.Intent
import android.content.om.OplusOverlayManager
import android.net.NetworkCapabilities
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.UserHandle
import com.oplus.lordenor.language.LanguageTestSupport.Companion.LANGUAGE_DIR
import com.oplus.lordenor.language.LanguageTestSupport.Companion.waitFor
import com.oplus.lordenor.language.service.DataCallback
import com.oplus.lordenor.language.service.ILanguageUpdate
import com.oplus.lordenor.language.service.LanguageUpdateService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class LanguageUpdateServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val support = LanguageTestSupport(app, NetworkCapabilities.TRANSPORT_WIFI)
    private lateinit var binder: IBinder
    /**
     * Callbacks may be appended from another thread while the test thread reads, hence a
     * copy-on-write list.
     */
    private val events = CopyOnWriteArrayList<String>()

    /** The other app's callback: codes 1 onDataChanged(String), 2 onProgress(Int). */
    private val callback = object : Binder() {
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            // enforceInterface rejects a transaction that did not start with DataCallback's token.
            data.enforceInterface(DataCallback.DESCRIPTOR)
            // Code 1 reads no arguments. Every other code is logged as progress with the Int it
            // carries.
            events += if (code == 1) "changed" else "progress ${data.readInt()}"
            // The reply parcel may be null for a one-way call, so the exception header is written
            // only when there is one.
            reply?.writeNoException()
            return true
        }
    }

    @Before
    fun bind() {
        support.pack("fr_FR")
        support.pack("it_IT")
        // the list another app asks about comes from the last check (the job's or the screen's)
        DataRepository.getInstanceLazy().getLanguageList()
        val intent = Intent("com.oplus.lordenor.language.service.ILanguageUpdate").setPackage(app.packageName)
        // buildService(...).create() runs onCreate. onBind with the same action then returns the
        // binder that every call() uses, and !! fails if it is null.
        binder = Robolectric.buildService(LanguageUpdateService::class.java, intent).create().get().onBind(intent)!!
        call(1) { it.writeStrongBinder(callback) }
    }

    @After
    fun tearDown() = support.stop()

    /** A call as another app makes it: the interface token, the arguments, the code. */
    private fun call(code: Int, args: (Parcel) -> Unit): Parcel {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        data.writeInterfaceToken(ILanguageUpdate.DESCRIPTOR)
        args(data)
        binder.transact(code, data, reply, 0)
        // Rewinding to position 0 lets readException see the header the service wrote, and it
        // throws if the service reported an exception.
        reply.setDataPosition(0)
        reply.readException()
        return reply
    }

    /**
     * Code 4 answers with an Int, and only 1 counts as supported.
     */
    private fun supported(code: String) = call(4) { it.writeString(code) }.readInt() == 1

    @Test
    fun setLanguageInstallsTheListedLanguage() {
        // Code 5 returns the listed language codes joined by semicolons.
        assertEquals("fr_FR;it_IT", call(5) {}.readString())
        assertTrue(supported("fr_FR"))
        call(3) { it.writeString("fr_FR") }
        waitFor("the callback") { events.isNotEmpty() }
        assertEquals(listOf("changed"), events)
        assertTrue("$LANGUAGE_DIR/fr_FR/fr_FR.apk" in OplusOverlayManager.getEnabledOverlays(UserHandle.myUserId()))
        // Once installed, the same language is no longer reported as supported.
        assertFalse(supported("fr_FR"))
        call(2) { it.writeStrongBinder(callback) }
    }

    @Test
    fun failedDownloadIsReported() {
        // Deleting the staged zip makes the it_IT download fail while it_IT is still listed.
        File(support.packs, "it_IT.zip").delete()
        call(3) { it.writeString("it_IT") }
        waitFor("the callback") { events.isNotEmpty() }
        // The failure arrives as exactly one progress callback carrying 2, with no data-changed
        // callback.
        assertEquals(listOf("progress 2"), events)
    }

    @Test
    fun languageTheServerDoesNotListIsNotSupported() {
        assertFalse(supported("de_DE"))
        call(3) { it.writeString("de_DE") }
        // No callback comes to wait for, so the test sleeps a fixed 500 ms before checking that
        // nothing was reported or written to disk.
        Thread.sleep(500)
        assertTrue(events.isEmpty())
        assertFalse(File("$LANGUAGE_DIR/de_DE").exists())
    }
}
