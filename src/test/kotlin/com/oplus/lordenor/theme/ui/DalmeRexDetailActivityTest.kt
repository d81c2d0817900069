package com.oplus.lordenor.theme.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import com.oplus.lordenor.R
import com.oplus.wallpapers.InspirationThemeProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class DalmeRexDetailActivityTest {
    @Before
    fun setUp() = ThemeFiles.place()

    @After
    fun tearDown() = ThemeFiles.remove()

    @Test
    fun applyHandsTheThemeToTheWallpaperAppAndSavesIt() {
        val app = RuntimeEnvironment.getApplication()
        InspirationThemeProvider.CALLS.clear()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("com.oplus.lordenor://detail?DalmeRexHomeBean=custom"))
        assertEquals(DalmeRexDetailActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        val activity = Robolectric.buildActivity(DalmeRexDetailActivity::class.java, intent).setup().get()
        ThemeFiles.idleUntil { activity.findViewById<TextView>(R.id.titleText).text == "Sea" }

        activity.findViewById<android.view.View>(R.id.applyButton).performClick()
        val prefs = app.getSharedPreferences("ux_theme_setting_sp", Context.MODE_PRIVATE)
        ThemeFiles.idleUntil { prefs.getInt("key_current_theme_index", -1) == 1 }

        assertEquals(1, prefs.getInt("key_current_theme_index", -1))
        val (method, extras) = InspirationThemeProvider.CALLS.single().let { it[0] to it[1] as Bundle }
        assertEquals("themestore_apply_theme", method)
        assertEquals("custom_theme", extras.getString("apply_type"))
        assertEquals("com.oplus.lordenor.fileProvider", Uri.parse(extras.getString("customThemePath")).authority)
    }
}
