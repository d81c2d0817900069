/*
 * Checks the theme grid built from ThemeFiles' default theme and one custom package: it shows two
 * items, and tapping a preview starts the exported detail page. The test waits with idleUntil
 * until both rows are laid out and the first preview has a drawable. It then deletes the custom
 * package, so tapping that theme's radio must leave the applied theme checked.
 */
package com.oplus.lordenor.theme.ui

import android.content.Intent
import android.os.OplusBaseEnvironment
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.oplus.lordenor.R
import org.junit.After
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
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class DalmeRexSettingActivityTest {
    @Before
    fun setUp() = ThemeFiles.place()

    @After
    fun tearDown() = ThemeFiles.remove()

    @Test
    fun gridShowsTheThemesAndATapOpensTheDetail() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent("com.oplus.lordenor.ThemeSettingActivity").setPackage(app.packageName)
        // Resolving the action to an explicit component also checks that the screen is declared
        // for it, and !! fails if it is not.
        intent.component = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.let { it.packageName to it.name }
            .let { android.content.ComponentName(it.first, it.second) }
        val activity = Robolectric.buildActivity(DalmeRexSettingActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // idleUntil does not fail on timeout, so the assertions below catch a grid that never
        // filled.
        ThemeFiles.idleUntil { list.childCount == 2 && list.getChildAt(0).findViewById<android.widget.ImageView>(R.id.previewImage).drawable != null }

        assertEquals(2, list.adapter!!.itemCount)
        // the default theme's preview is merged from the wallpaper and its mask
        assertNotNull(list.getChildAt(0).findViewById<android.widget.ImageView>(R.id.previewImage).drawable)
        // a tap on a theme whose package is gone: only the applied theme stays checked
        File(OplusBaseEnvironment.getMyProductDirectory(), "media/themeInner/Sea.zip").delete()
        val radios = (0..1).map { list.getChildAt(it).findViewById<RadioButton>(R.id.themeRadio) }
        // The radio tapped belongs to the theme whose zip was deleted just above.
        radios[1].performClick()
        assertEquals(listOf(true, false), radios.map { it.isChecked })
        list.getChildAt(1).findViewById<android.view.View>(R.id.previewImage).performClick()
        val detail = shadowOf(activity).nextStartedActivity
        // The detail page is reached through a link with host detail, and the manifest resolves it
        // rather than a class name.
        assertEquals("detail", detail.data!!.host)
        val info = app.packageManager.resolveActivity(detail, 0)!!.activityInfo
        assertEquals(DalmeRexDetailActivity::class.java.name, info.name)
        assertTrue(info.exported) // the wallpaper app opens it
    }
}
