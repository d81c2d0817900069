/*
 * Opens the theme detail page from a deep link and checks what applying a theme does. ThemeFiles
 * places the product theme files before each test and removes them after. The DalmeRexBean, built
 * from FilePathUtil's default paths, travels as JSON in the link's DalmeRexHomeBean parameter.
 * After the apply tap the test polls with idleUntil, then checks the saved theme index and the
 * single call recorded by the wallpaper app's provider.
 */
package com.oplus.lordenor.theme.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import com.google.gson.Gson
import com.oplus.lordenor.R
import com.oplus.lordenor.theme.bean.DalmeRexBean
import com.oplus.lordenor.theme.util.FilePathUtil
import com.oplus.lordenor.theme.util.ThemeDetailIntent
import com.oplus.lordenor.theme.util.ThemeSettings
import com.oplus.wallpapers.InspirationThemeProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
        // CALLS is static, so calls from earlier tests are cleared and single() sees only this
        // apply.
        InspirationThemeProvider.CALLS.clear()
        val bean = DalmeRexBean(0, "Default", FilePathUtil.getDefaultKeyguardPaths(false),
            FilePathUtil.getDefaultLauncherPaths(false), FilePathUtil.getDefaultThemeThumbnailPath())
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("com.oplus.lordenor://detail?DalmeRexHomeBean=${Gson().toJson(bean)}"))
        // This confirms the manifest routes the VIEW link to the detail page before the test
        // builds that page directly.
        assertEquals(DalmeRexDetailActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        val activity = Robolectric.buildActivity(DalmeRexDetailActivity::class.java, intent).setup().get()
        assertEquals("Default", activity.findViewById<TextView>(R.id.titleText).text)

        activity.findViewById<android.view.View>(R.id.applyButton).performClick()
        // ux_theme_setting_sp, through its holder (one per process, like the process's first app)
        val settings = ThemeSettings.getInstance(app)
        // idleUntil returns quietly on timeout, so the assertion below is what fails if the index
        // is never saved.
        ThemeFiles.idleUntil { settings.getCurrentThemeIndex() == 0 }

        assertEquals(0, settings.getCurrentThemeIndex())
        // Each recorded call holds the method name at index 0 and the extras Bundle at index 1.
        val (method, extras) = InspirationThemeProvider.CALLS.single().let { it[0] to it[1] as Bundle }
        assertEquals("themestore_apply_theme", method)
        assertEquals("default_theme", extras.getString("apply_type"))
        // jumpAction is itself a URI, and its host must be detail.
        assertEquals("detail", Uri.parse(extras.getString("jumpAction")).host)
    }

    @Test
    fun detailIntentKeepsANameWithHashAndPlus() {
        // a theme name with '#' and '+' reaches the detail page unchanged through the app's intent builder
        val bean = DalmeRexBean(0, "Sea #1 + Sky", FilePathUtil.getDefaultKeyguardPaths(false),
            FilePathUtil.getDefaultLauncherPaths(false), FilePathUtil.getDefaultThemeThumbnailPath())
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The intent it starts is recorded by the shadow of the plain activity and handed to the
        // detail page by hand.
        ThemeDetailIntent.startDetailActivity(bean, from)
        val activity = Robolectric.buildActivity(DalmeRexDetailActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        assertEquals("Sea #1 + Sky", activity.findViewById<TextView>(R.id.titleText).text)
    }
}
