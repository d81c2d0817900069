package com.oplus.lordenor.icon

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.config.OplusConfigAccessor
import com.oplus.lordenor.R
import app.icon.FeatureFlags
import app.iconconfig.IconConfigLoader
import app.resources.ViewIds
import com.oplus.lordenor.common.AppStatementPrefs
import com.oplus.uxicon.helper.IconConfig
import com.oplus.uxicon.ui.ui.UxInteractView
import config.ConfigurationApplier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class IxbeVioStyleActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun agree() = AppStatementPrefs.getInstance(app).setStatementAgreed(true)

    private fun open(action: String): ActivityController<out Activity> {
        val intent = Intent(action).setPackage(app.packageName)
        val info = app.packageManager.resolveActivity(intent, 0)!!
        intent.setClassName(app, info.activityInfo.name)
        val controller = Robolectric.buildActivity(IxbeVioStyleActivity::class.java, intent).setup()
        // the previews load on a background coroutine, then post to the main looper
        val view = interactView(controller.get())
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (view.visibility == View.VISIBLE) break
            Thread.sleep(50)
        }
        return controller
    }

    private fun interactView(activity: Activity): UxInteractView {
        shadowOf(Looper.getMainLooper()).idle()
        return activity.findViewById<View>(ViewIds.applyButton).parent as UxInteractView
    }

    private fun stored(): IconConfig =
        IconConfigLoader.loadConfig(app.resources, OplusConfigAccessor.getIxbeVioConfig(ConfigurationApplier.getConfiguration()))

    private fun apply(activity: Activity) {
        interactView(activity).applyButton.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun opensByEachAction() {
        for (action in listOf("ACTION_UX_GUIDE_ACTIVITY", "ACTION_UX_ICON_SIZE", "ACTION_UX_IS_SHOW_NAME", "ACTION_UX_SHOW_NAME_SIZE")) {
            val activity = open("com.oplus.lordenor.icon.$action").get()
            val view = interactView(activity)
            assertEquals(action, View.VISIBLE, view.visibility)
            val list = activity.findViewById<RecyclerView>(R.id.icon_list)
            assertEquals(action, 9, list.adapter!!.itemCount)
            assertTrue(action, view.themeTitles.containsAll(listOf("Default", "Material", "Pebble", "Custom")))
        }
    }

    @Test
    fun applyStoresTheSizeAndTellsTheLauncher() {
        val changedBefore = OplusConfigAccessor.getThemeChanged(ConfigurationApplier.getConfiguration())
        val activity = open("com.oplus.lordenor.icon.ACTION_UX_ICON_SIZE").get()
        interactView(activity).sizeSeekBar.progress = 100
        apply(activity)
        assertEquals(7000, stored().iconSize)
        assertEquals(changedBefore + 1, OplusConfigAccessor.getThemeChanged(ConfigurationApplier.getConfiguration()))
        assertEquals("1,1", Settings.System.getString(app.contentResolver, "customize_ixbevio_font"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun sizeAndRadiusStayWithinTheirLimits() {
        val activity = open("com.oplus.lordenor.icon.ACTION_UX_ICON_SIZE").get()
        val view = interactView(activity)
        view.sizeSeekBar.progress = 1000
        assertEquals(7000, view.iconConfig.iconSize)
        view.sizeSeekBar.progress = -50
        assertEquals(4400, view.iconConfig.iconSize)
        view.radiusSeekBar2.progress = 1000
        assertEquals(75, view.iconConfig.iconRadius)
        apply(activity)
        assertEquals(4400, stored().iconSize)
    }

    @Test
    fun customThemeTakesTheChosenShape() {
        val activity = open("com.oplus.lordenor.icon.ACTION_UX_GUIDE_ACTIVITY").get()
        val view = interactView(activity)
        view.recyclerView.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        view.iconImageFourth.performClick()
        apply(activity)
        assertEquals(3, stored().theme)
        assertEquals(4, stored().iconShape)
    }

    @Test
    fun themeSwitchIsApplied() {
        val activity = open("com.oplus.lordenor.icon.ACTION_UX_GUIDE_ACTIVITY").get()
        val view = interactView(activity)
        view.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(1, view.iconConfig.theme)
        apply(activity)
        assertEquals(1, stored().theme)
    }

    @Test
    fun leavingWithoutApplyKeepsTheOldConfig() {
        val old = IconConfig().apply { theme = 4; iconSize = 5000; foregroundSize = 5000; iconRadius = 20 }
        FeatureFlags.saveTheme(old, null, app, false)
        val controller = open("com.oplus.lordenor.icon.ACTION_UX_ICON_SIZE")
        interactView(controller.get()).sizeSeekBar.progress = 100
        controller.pause().stop().destroy()
        assertEquals(old.toString(), stored().toString())
    }
}
