/*
 * Checks two broadcast paths of the language part under Robolectric, with LanguageTestSupport
 * supplying the pack server, a Wi-Fi network and the agreed statement. A resource-update broadcast
 * carrying the code sys_lordenor_appname must copy the APK from the sau_res folder into
 * appNameChange and enable the copy as an overlay. An engineer-mode order must set the test-mode
 * setting to 1, and two other intents must start LanguageUpdateActivity with start mode
 * engineer_mode. tearDown closes the support and removes both folders so files do not carry into
 * the next test.
 */
package com.oplus.lordenor.language

import android.content.Intent
import android.content.om.OplusOverlayManager
import android.content.pm.PackageInfo
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.UserHandle
import android.provider.Settings
import com.oplus.lordenor.language.LanguageTestSupport.Companion.waitFor
import com.oplus.lordenor.language.ui.LanguageUpdateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import androidx.preference.Preference
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppNameChangeReceiverTest {
    private val app = RuntimeEnvironment.getApplication()
    private val sau = File("/data/oplus/common/sau_res/res/sys_lordenor_appname")
    private val target = File("/data/oplus/common/appNameChange")
    private val support = LanguageTestSupport(app, NetworkCapabilities.TRANSPORT_WIFI)

    @After
    fun tearDown() {
        support.stop()
        // Goes two levels up from the sau folder and deletes the whole sau_res tree created by
        // mkdirs in the test.
        sau.parentFile!!.parentFile!!.deleteRecursively()
        target.deleteRecursively()
    }

    private fun testMode() = Settings.System.getInt(app.contentResolver, "language_update_test_mode", 0)

    @Test
    fun resourceUpdateCopiesAndEnablesTheAppNameOverlays() {
        sau.mkdirs()
        File(sau, "names.apk").writeText("overlay")
        val copy = File(target, "names.apk").path
        // Registers archive info for the copy's path ahead of the broadcast, giving the copied
        // file a package name and an overlay target when it is read.
        shadowOf(app.packageManager).setPackageArchiveInfo(copy,
            PackageInfo().apply { packageName = "names.overlay"; overlayTarget = "com.android.launcher" })
        app.sendBroadcast(Intent("com.oplusos.sau.DATARES_UPDATE").putExtra("code", "sys_lordenor_appname"))
        shadowOf(Looper.getMainLooper()).idle()
        // Polls through waitFor, because the overlay can be enabled after the broadcast and one
        // looper idle have returned.
        waitFor("the overlay") { copy in OplusOverlayManager.getEnabledOverlays(UserHandle.myUserId()) }
        assertEquals("overlay", File(copy).readText())
    }

    @Test
    fun engineerCodesOpenTheUpdateScreenInTestMode() {
        app.sendBroadcast(Intent("com.oplus.engineermode.EngineerModeMain").putExtra("order", "*#394321#"))
        shadowOf(Looper.getMainLooper()).idle()
        // Test mode must be on before the loop, since the screens opened below are expected to
        // show their test entries.
        assertEquals(1, testMode())

        for (intent in listOf(
            Intent("com.oplus.engineermode.EngineerModeMain").putExtra("order", "*#39432#"),
            // Robolectric joins only the actions of a manifest receiver's filters: no data here
            Intent("android.provider.Telephony.SECRET_CODE"))) {
            app.sendBroadcast(intent)
            shadowOf(Looper.getMainLooper()).idle()
            val started = shadowOf(app).nextStartedActivity
            assertEquals(LanguageUpdateActivity::class.java.name, started.component!!.className)
            assertEquals("engineer_mode", started.getStringExtra("start_mode"))
            // the screen opened so shows its test entries
            val screen = support.launch(started).fragment
            assertNotNull(screen.findPreference<Preference>("key_others"))
        }
    }
}
