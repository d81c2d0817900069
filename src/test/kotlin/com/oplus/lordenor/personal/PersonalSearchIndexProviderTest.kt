/*
 * Queries the personal search provider's raw indexables table the way settings search does,
 * mapping each row's key column to its title column and checking the titles it reports.
 */
package com.oplus.lordenor.personal

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PersonalSearchIndexProviderTest {
    @Test
    fun settingsSearchGetsThePersonalRows() {
        val app = RuntimeEnvironment.getApplication()
        PersonalTestSupport.join(app)
        // Only the wallpaper app is registered here, and its row is expected below with the title
        // Wallpapers.
        PersonalTestSupport.installOutsideApps(app, "com.oplus.wallpapers" to "android.intent.action.SET_WALLPAPER")
        val rows = mutableMapOf<String, String>()
        app.contentResolver.query(Uri.parse("content://com.oplus.lordenor.personal.search/settings/indexables_raw"),
            null, null, null, null)!!.use {
            // getColumnIndexOrThrow fails the test if the key or title column is missing. A
            // repeated key keeps the last title read.
            while (it.moveToNext()) rows[it.getString(it.getColumnIndexOrThrow("key"))] = it.getString(it.getColumnIndexOrThrow("title"))
        }
        assertEquals("Personalisations", rows["lordenor_personal_key"])
        assertEquals("Wallpapers", rows["lordenor_wallpaper_key"])
        assertEquals("System colour", rows["page_vallerel_key"])
        assertEquals("Fonts", rows["preference_font_display"])
        // These three keys are checked only for presence, not for their titles.
        assertTrue(rows.keys.containsAll(listOf("lordenor_icon_key", "lordenor_icon_size_key", "lordenor_icon_name_size_key")))
    }
}
