/*
 * Calls the setting provider's call methods as different packages and checks the result code, the
 * configuration flags, a settings version and the wallpaper colour file. callAs installs the
 * caller under the test's own uid, sets the provider up at its authority and invokes call through
 * its IContentProvider with an AttributionSource naming that package. The tests expect 0 for
 * accepted calls, 1 for a refused caller and 4 for a colour list of the wrong length.
 */
package com.oplus.lordenor.vallerel

import android.content.AttributionSource
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.res.Configuration
import android.content.res.OplusBaseConfiguration
import android.os.Bundle
import android.os.Process
import android.provider.Settings
import config.ConfigurationApplier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vallerel.parse.ColorNames
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ValleRelSettingProviderTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()
    private val authority = "com.oplus.lordenor.vallerel.setting"

    /** The system configuration lives on between tests: start each from no system colour. */
    @Before
    fun resetSystemColour() {
        val config = ConfigurationApplier.getConfiguration()
        OplusBaseConfiguration.of(config).mOplusExtraConfiguration.mMaterialColor = 0
        ConfigurationApplier.applyConfig(config)
    }

    /** The provider as the manifest declares it, called by [caller]. */
    private fun callAs(caller: String, method: String, extras: Bundle): Bundle {
        // the caller is an installed app of this uid, as the binder would report it
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = caller
            // Every caller shares the test's own uid, so only the package name tells them apart.
            applicationInfo = ApplicationInfo().apply { packageName = caller; uid = Process.myUid() }
        })
        // A new provider is set up on each call, so none of its in-memory state carries between
        // calls.
        val provider = Robolectric.setupContentProvider(ValleRelSettingProvider::class.java, authority)
        // a binder call from that app: the provider's transport marks it as the calling package
        val source = AttributionSource.Builder(Process.myUid()).setPackageName(caller).build()
        // The method name and extras go straight to call with a null argument; !! fails the test
        // if the provider answers null.
        return provider.iContentProvider.call(source, authority, method, null, extras)!!
    }

    private fun wallpaperColors(count: Int) = Bundle().apply {
        // Colour i is 0xFF204080 + i * 0x1010, so i = 2 gives 0xFF2060A0; the Long literal is
        // narrowed with toInt(), keeping its bits as a negative Int.
        putIntegerArrayList("key_wallpaper_colors_list", ArrayList((0 until count).map { 0xFF204080.toInt() + it * 0x1010 }))
    }

    @Test
    fun systemUiAppliesWallpaperColors() {
        // Starts from flag 0x40000, the bit the activity test checks after a wallpaper palette is
        // applied.
        val config = ConfigurationApplier.getConfiguration()
        OplusBaseConfiguration.of(config).mOplusExtraConfiguration.mMaterialColor = 0x40000L
        ConfigurationApplier.applyConfig(config)
        val result = callAs("com.android.systemui", "apply_wallpaper_color", wallpaperColors(5))
        assertEquals(0, result.getInt("key_result_code"))
        assertNotNull(result.getParcelable("key_material_config", Configuration::class.java))
        // The version setting reads 1 after this single accepted push.
        assertEquals(1, Settings.System.getInt(app.contentResolver, "ux_wallpaper_color_version", 0))
        assertTrue(File("/data/oplus/uxres/vallerel/coui_theme_color_wallpaper.xml").readText().contains(ColorNames.lightColorName(4, 0)))
    }

    @Test
    fun wallpaperAppAppliesThemeColor() {
        val extras = Bundle().apply { putInt("category_key", 0); putInt("index_key", 2) }
        val result = callAs("com.oplus.wallpapers", "apply_theme_color", extras)
        assertEquals(0, result.getInt("key_result_code"))
        // Only the low 16 bits are compared, and they must hold the index 2 that was sent.
        assertEquals(2L, OplusBaseConfiguration.of(ConfigurationApplier.getConfiguration()).mOplusExtraConfiguration.mMaterialColor and 0xFFFF)
    }

    @Test
    fun refusesOtherCallers() {
        assertEquals(1, callAs("com.example.other", "apply_theme_color", Bundle()).getInt("key_result_code"))
        // the wallpaper app may not push wallpaper colours
        assertEquals(1, callAs("com.oplus.wallpapers", "apply_wallpaper_color", wallpaperColors(5)).getInt("key_result_code"))
    }

    @Test
    fun refusesWrongSizedColourList() {
        val config = ConfigurationApplier.getConfiguration()
        OplusBaseConfiguration.of(config).mOplusExtraConfiguration.mMaterialColor = 0x40000L
        ConfigurationApplier.applyConfig(config)
        // Same flags and caller as the accepted push, so only the list length, four instead of
        // five, differs.
        assertEquals(4, callAs("com.android.systemui", "apply_wallpaper_color", wallpaperColors(4)).getInt("key_result_code"))
    }
}
