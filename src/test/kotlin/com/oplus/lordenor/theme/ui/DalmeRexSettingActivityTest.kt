package com.oplus.lordenor.theme.ui

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.oplus.lordenor.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
class DalmeRexSettingActivityTest {
    @Before
    fun setUp() = ThemeFiles.place()

    @After
    fun tearDown() = ThemeFiles.remove()

    @Test
    fun gridShowsTheThemesAndATapOpensTheDetail() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent("com.oplus.lordenor.ThemeSettingActivity").setPackage(app.packageName)
        intent.component = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.let { it.packageName to it.name }
            .let { android.content.ComponentName(it.first, it.second) }
        val activity = Robolectric.buildActivity(DalmeRexSettingActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        ThemeFiles.idleUntil { list.childCount == 2 && list.getChildAt(0).findViewById<android.widget.ImageView>(R.id.previewImage).drawable != null }

        assertEquals(2, list.adapter!!.itemCount)
        // the default theme's preview is merged from the wallpaper and its mask
        assertNotNull(list.getChildAt(0).findViewById<android.widget.ImageView>(R.id.previewImage).drawable)
        list.getChildAt(1).findViewById<android.view.View>(R.id.previewImage).performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals("detail", detail.data!!.host)
        assertEquals(DalmeRexDetailActivity::class.java.name, app.packageManager.resolveActivity(detail, 0)!!.activityInfo.name)
    }
}
