/*
 * Checks under Robolectric that the recovery service's reset call puts the theme configuration,
 * the related system and secure settings, and the icon preferences back to their defaults, while
 * the applied colour is kept. The test first writes non-default values and applies a colour
 * configuration, and records the theme-changed counter. It then resolves the service by its action
 * inside the app's own package, creates it and calls recover through its binder. Last, it compares
 * the applied configuration, the settings and the icon shared preferences with the defaults from
 * the icon config factory. The init block and the After method clear process-wide singletons, so
 * each test starts from its own application context.
 */
package com.oplus.lordenor

import android.app.Service
import android.content.Context
import android.content.Intent
import android.provider.Settings
import app.config.OplusConfigAccessor
import app.icon.IconConfigPreferences
import app.iconconfig.IconConfigLoader
import app.ixbevio.IconStyleConfig
import com.oplus.lordenor.common.ConfigurationUtil
import com.oplus.settingslib.service.RecoveryService
import config.ConfigurationApplier
import lordenor.iconconfig.IconConfigFactory
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class RecoverySettingsServiceTest {
    /**
     * The Robolectric application of this test; its content resolver backs every Settings read and
     * write below.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val resolver = app.contentResolver

    /**
     * JUnit builds a new instance for each test method, so this reflective reset of the static
     * field runs before every test.
     */
    init {
        // the icon preferences keep the context of the test that made them
        IconConfigPreferences::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun dropIconStyles() {
        // the icon styles keep the first context only weakly: later tests get their own
        IconStyleConfig.instance = null
    }

    @Test
    fun resetAppliesTheDefaultConfigurationAndSettings() {
        ShadowBuild.setBrand("OnePlus")
        // Non-default starting values: each of these keys is read back after the reset and must
        // then hold its default.
        Settings.System.putInt(resolver, "font_variation_settings", 0x10226)
        Settings.System.putInt(resolver, "color_setting_index", 3)
        Settings.Secure.putInt(resolver, "oos_theme_customization_two_tone", 1)
        // Applies a configuration that carries this colour value, so the test can check that the
        // reset keeps the colour instead of clearing it.
        ConfigurationApplier.applyConfig(ConfigurationUtil.MaterialConfigBuilder().setColorValue(0x40024L).build())
        // The theme-changed counter before the reset; one reset must raise it by exactly one.
        val changed = OplusConfigAccessor.getThemeChanged(ConfigurationApplier.getConfiguration())
        // the settings app binds the reset service by its action and makes the reset call
        val intent = Intent(RecoveryService.ACTION).setPackage(app.packageName)
        // The service class is found through the package manager rather than named, so the
        // manifest entry for the action is checked as well; the !! fails the test if no service
        // answers the action.
        val name = app.packageManager.resolveService(intent, 0)!!.serviceInfo.name
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create().get()
        // recover must report success; if the bound object is some other binder type, the cast
        // fails the test with a class-cast error.
        assertTrue((service.onBind(intent) as RecoveryService.RecoveryBinder).recover())

        val applied = ConfigurationApplier.getConfiguration()
        // The default icon config, built from the same application, is the expected result of the
        // reset.
        val icon = IconConfigFactory.createIconConfig(app)
        assertEquals(changed + 1, OplusConfigAccessor.getThemeChanged(applied))
        // Packing both sides compares every icon field at once rather than one field at a time.
        assertEquals(IconConfigLoader.pack(icon), OplusConfigAccessor.getIxbeVioConfig(applied))
        // the applied colour is kept
        assertEquals(0x40024L, Settings.System.getLong(resolver, "material_color_value"))
        assertEquals(0x40024L, ConfigurationUtil.encode(applied))
        // Parsed as JSON, so a missing or malformed overlay value throws and fails the test.
        val overlay = JSONObject(Settings.Secure.getString(resolver, "theme_customization_overlay_packages"))
        assertEquals("VIBRANT", overlay.getString("android.theme.customization.theme_style"))
        assertEquals(550, Settings.System.getInt(resolver, "font_variation_settings"))
        assertEquals(0, Settings.Secure.getInt(resolver, "oos_theme_customization_two_tone"))
        // the colour route (its target takes the Context) and the icon route (Context, sizes)
        assertEquals(0, Settings.System.getInt(resolver, "color_setting_index"))
        // Both icon sizes are read from the icon preferences file; -1 as the fallback makes a
        // missing key fail against any real size.
        val prefs = app.getSharedPreferences("ICON_CONFIG_PREFERENCE", Context.MODE_PRIVATE)
        assertEquals(icon.iconSize, prefs.getInt("key_custom_icon_size", -1))
        assertEquals(icon.foregroundSize, prefs.getInt("key_custom_foreground_size", -1))
    }

}
