/*
 * Tests the language update screen end to end. Packs staged through LanguageTestSupport make up
 * what the server offers, and launch() opens the screen and returns its preference fragment.
 * waitFor then polls until the background check has written its summaries. Each test reads the
 * screen only through preference keys, their summaries and the language list group. The support
 * object is stopped after every test.
 */
package com.oplus.lordenor.language

import android.content.om.OplusOverlayManager
import android.net.NetworkCapabilities
import android.os.UserHandle
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import com.oplus.lordenor.language.LanguageTestSupport.Companion.LANGUAGE_DIR
import com.oplus.lordenor.language.LanguageTestSupport.Companion.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LanguageUpdateActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The support object is built for the Wi-Fi transport, so the screen's check runs as if on
     * Wi-Fi.
     */
    private val support = LanguageTestSupport(app, NetworkCapabilities.TRANSPORT_WIFI)

    @After
    fun tearDown() = support.stop()

    private fun launch(): PreferenceFragmentCompat = support.launch().fragment

    /**
     * The !! makes a missing key fail the test at once, and a null summary stays null instead of
     * becoming the text "null".
     */
    private fun PreferenceFragmentCompat.summary(key: String) = findPreference<Preference>(key)!!.summary?.toString()

    @Test
    fun checkShowsTheStateAndTappingALanguageInstallsIt() {
        // One patch pack and two language packs are staged, yet the list below ends up with a
        // single entry.
        support.pack("patch-3", "patch")
        support.pack("pt_BR")
        support.pack("kea_CV")
        val fragment = launch()
        // the patch check runs first, the language list after it
        waitFor("the check") { fragment.summary("key_number_language") == app.getString(LanguageStringIds.needUpdate) }
        assertEquals(app.getString(LanguageStringIds.needUpdate), fragment.summary("key_patch_pack"))
        assertEquals(app.getString(LanguageStringIds.needUpdate), fragment.summary("key_internal_pack"))
        val list = fragment.findPreference<PreferenceGroup>("key_language_list")!!
        // That single entry is pt_BR, since clicking it installs pt_BR.apk while kea_CV is never
        // listed.
        assertEquals(1, list.preferenceCount)

        list.getPreference(0).performClick()
        val apk = "$LANGUAGE_DIR/pt_BR/pt_BR.apk"
        // The install is seen through the enabled overlays of the current user. It is polled
        // because the download finishes after the click returns.
        waitFor("the overlay") { apk in OplusOverlayManager.getEnabledOverlays(UserHandle.myUserId()) }
        assertTrue(java.io.File(apk).isFile)
    }

    @Test
    fun emptyServerAnswerShowsNothingToUpdate() {
        // Nothing is staged here, so the server answer is empty and the summaries switch to
        // noResource and newVersion while the list stays empty.
        val fragment = launch()
        waitFor("the check") { fragment.summary("key_number_language") == app.getString(LanguageStringIds.noResource) }
        waitFor("the patch") { fragment.summary("key_patch_pack") == app.getString(LanguageStringIds.newVersion) }
        assertEquals(0, fragment.findPreference<PreferenceGroup>("key_language_list")!!.preferenceCount)
    }

    @Test
    fun storedDownloadOptionOutsideTheListStillOpensTheScreen() {
        // a stored auto-download option that is not among the list's values no longer crashes the screen
        val key = app.getString(LanguageStringIds.optionKey)
        // The value goes straight into the default shared preferences file before launch. commit()
        // rather than apply() makes sure it is on disk when the ListPreference reads it.
        app.getSharedPreferences("com.oplus.lordenor_preferences", 0).edit().putString(key, "9").commit()
        val fragment = launch()
        assertTrue(fragment.isVisible)
        // The value outside the list is kept as it was, not replaced by one of the list's entries.
        assertEquals("9", fragment.findPreference<ListPreference>(key)!!.value)
    }
}
