/*
 * Opens the blur settings activity under Robolectric and checks its fragment: the preview and
 * switch preferences are present, clicks on the switch write the blur settings, and the switch is
 * disabled when the global support flag is "false". Each test writes the support flag before it
 * opens the screen.
 */
package com.oplus.lordenor.blurSettings

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import caltator.CaltaTorFragment
import com.garberex.appcompat.preference.COUISwitchPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CaltaTorSettingsActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun open(): CaltaTorFragment {
        val intent = Intent().setClassName(app, CaltaTorSettingsActivity::class.java.name)
        // setup runs the activity through create, start and resume; idling the main looper then
        // runs the work posted so far, before the fragment is read.
        val activity = Robolectric.buildActivity(CaltaTorSettingsActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity.fragment as CaltaTorFragment
    }

    /**
     * Reads a system setting, with -1 when the key is absent, so a missing write fails against 0
     * or 1.
     */
    private fun setting(name: String) = Settings.System.getInt(app.contentResolver, name, -1)

    @Test
    fun theSwitchTurnsBlurOnAndOff() {
        Settings.Global.putString(app.contentResolver, "com.oplus.blur.support_upgrade_anim_material_blur", "true")
        val fragment = open()
        assertNotNull(fragment.findPreference<CaltaTorPreviewPreference>("key_material_blur_preview_pref"))
        val switch = fragment.findPreference<COUISwitchPreference>("key_material_blur_switch_pref")!!
        assertTrue(switch.isEnabled)
        // The first click turns the switch on and marks the setting as changed by the user; the
        // second click turns it off again.
        switch.performClick()
        assertEquals(1, setting("system_material_blur_enable"))
        assertEquals(1, setting("system_material_blur_changed_by_user"))
        switch.performClick()
        assertFalse(switch.isChecked)
        assertEquals(0, setting("system_material_blur_enable"))
    }

    @Test
    fun aDeviceThatDoesNotAllowBlurGetsADisabledSwitch() {
        Settings.Global.putString(app.contentResolver, "com.oplus.blur.support_upgrade_anim_material_blur", "false")
        assertFalse(open().findPreference<COUISwitchPreference>("key_material_blur_switch_pref")!!.isEnabled)
    }
}
