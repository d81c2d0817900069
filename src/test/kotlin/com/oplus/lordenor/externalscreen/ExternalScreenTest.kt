/*
 * Tests the external-screen feature under Robolectric on a tall, narrow screen: the application's
 * start hook, the home screen with its intro pager and entries, the settings list built from files
 * and from the secondary home provider, and the detail page built from extras. Activities are
 * reached by their actions through the package manager, so the manifest filters are checked too.
 * setUp clears the shared lists and leftover stick files, so each test sees only the files it
 * writes. The settings list fills in the background, so settings polls it until it has the
 * expected number of rows.
 */
package com.oplus.lordenor.externalscreen

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.os.Looper
import android.os.OplusBaseEnvironment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.router.ArouterInitializer
import com.oplus.aod.AodCustomizationProvider
import com.oplus.lordenor.MyApplication
import com.oplus.lordenor.R
import com.oplus.lordenor.common.CustomThemePathUtil
import com.oplus.lordenor.externalscreen.entity.ExternalScreenIntentParam
import com.oplus.lordenor.externalscreen.entity.ExternalScreenItemEntity
import com.oplus.lordenor.externalscreen.entity.ExternalScreenTypeEntity
import com.oplus.lordenor.externalscreen.ui.AgileWindowSettingActivity
import com.oplus.lordenor.externalscreen.ui.ExternalScreenHomeActivity
import com.oplus.lordenor.externalscreen.ui.ExternalScreenItemDetailActivity
import com.oplus.lordenor.externalscreen.viewmodel.AgileWindowDataManager
import com.oplus.systemui.SecondaryHomeProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class ExternalScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Private files folder where the window file and the wallpaper folders are written.
     */
    private val files = app.filesDir

    @Before
    fun setUp() {
        // The window entity list is shared across tests, so it is emptied before each one.
        AgileWindowDataManager.windowEntities.clear()
        CustomThemePathUtil.liveWallpapers = emptyList()
        File(OplusBaseEnvironment.getMyProductDirectory(), "decouping_wallpaper/stick").deleteRecursively()
        // Registers the provider under its authority so the settings screen's queries reach it.
        Robolectric.setupContentProvider(SecondaryHomeProvider::class.java, "com.oplus.systemui.secondary_home_provider")
    }

    /**
     * Resolves the intent and checks it lands on the expected class, then sets the activity up
     * with that class name; if nothing resolves, the !! fails the test.
     */
    private fun <T : Activity> launch(cls: Class<T>, intent: Intent): T {
        val info = app.packageManager.resolveActivity(intent, 0)!!
        assertEquals(cls.name, info.activityInfo.name)
        return Robolectric.buildActivity(cls, intent.setClassName(app, info.activityInfo.name)).setup().get()
    }

    /**
     * Writes a real 4x4 PNG into the file whatever its extension, creating parent folders first,
     * and returns the file.
     */
    private fun png(file: File) = file.apply {
        parentFile!!.mkdirs()
        val out = ByteArrayOutputStream()
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out)
        writeBytes(out.toByteArray())
    }

    /**
     * Writes a single in-use window whose wallpaper type is the given number; the tests use 2 and
     * 99.
     */
    private fun windows(type: Int) = File(files, "secondary_home/windows.json").apply { parentFile!!.mkdirs() }.writeText(
        """[{"id":7,"inUse":true,"ranking":0,"wallpaperConfig":{"wallpaperType":$type,"staticFileUri":"file:///w.png"},
        "widgetGroupConfig":{"style":1,"previewFileUri":"","clockWidgetInfo":{"timeFontFamily":0,"timeType":0}}}]""")

    /** Opens the settings by their action and waits until the sections have reached the list. */
    private fun settings(rows: Int): Pair<AgileWindowSettingActivity, RecyclerView> {
        val activity = launch(AgileWindowSettingActivity::class.java, Intent("com.oplus.lordenor.external.ACTION_AGILE_WINDOW_SETTINGS"))
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Polls for up to ten seconds, idling the main looper every 20 ms so results posted from
        // background work reach the adapter; on timeout, the assertion below reports a wrong row
        // count.
        val end = System.currentTimeMillis() + 10_000
        while (list.adapter!!.itemCount != rows && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(rows, list.adapter!!.itemCount)
        return activity to list
    }

    /**
     * First child of the nested list inside the given row; the !! fails if that row has not been
     * bound.
     */
    private fun firstItem(list: RecyclerView, row: Int, inner: Int): View =
        list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<RecyclerView>(inner).getChildAt(0)

    @Test
    fun applicationJoinsTheStart() {
        assertTrue(ExternalScreenApplication::class.java in ArouterInitializer.lifecycleClasses)
        assertTrue(ExternalScreenApplication.mContext is MyApplication)
    }

    @Test
    fun homeShowsTheIntroAndBothEntriesWhenTheAodAppAnswers() {
        val pm = shadowOf(app.packageManager)
        // Declares a provider in the AOD package that answers the customization action, then
        // registers a real provider instance under the same authority so queries reach it.
        val provider = ProviderInfo().apply {
            packageName = "com.oplus.aod"; name = AodCustomizationProvider::class.java.name; authority = "com.oplus.aod.customization"
        }
        pm.addOrUpdateProvider(provider)
        pm.addIntentFilterForProvider(ComponentName(provider.packageName, provider.name), IntentFilter("com.oplus.lordenor.personalized.customization"))
        Robolectric.setupContentProvider(AodCustomizationProvider::class.java, provider.authority)
        val clock = Intent("com.oplus.aod.action.AOD_CLOCK_ENTRY").setPackage("com.oplus.aod")
        // Makes the clock entry action resolve to an activity in the AOD package.
        pm.addResolveInfoForIntent(clock, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.oplus.aod"; name = "Clock" } })

        val home = launch(ExternalScreenHomeActivity::class.java, Intent("com.oplus.lordenor.externalScreen.ENTER_MAIN_ACTION"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, home.findViewById<ViewPager2>(R.id.view_pager).adapter!!.itemCount)
        val aod = home.findViewById<View>(R.id.aod_entry)
        assertEquals(View.VISIBLE, aod.visibility)
        // The AOD entry must start the clock action, and the agile window entry must start the
        // settings activity by class.
        aod.performClick()
        assertEquals(clock.action, shadowOf(home).nextStartedActivity.action)
        home.findViewById<View>(R.id.agile_window_entry).performClick()
        assertEquals(AgileWindowSettingActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun settingsListEverySectionAndAnItemStartsItsPage() {
        // One type-2 window, one stick wallpaper in the product folder, a sub-display image, a GIF
        // and a live wallpaper folder with a thumbnail and a component line; together they give
        // eight rows.
        windows(2)
        val stick = png(File(OplusBaseEnvironment.getMyProductDirectory(), "decouping_wallpaper/stick/a.webp"))
        png(File(files, "wallpaper_sdk/sub_display/s.png"))
        png(File(files, "wallpaper_sdk/gif/g.gif"))
        png(File(files, "live_wallpapers/wave/thumbnail.png"))
        File(files, "live_wallpapers/wave/component").writeText("com.example.live/.WaveService")

        val (activity, list) = settings(8)
        // Row types run 0 to 5, then 7, then 6.
        assertEquals(listOf(0, 1, 2, 3, 4, 5, 7, 6), (0 until 8).map { list.adapter!!.getItemViewType(it) })
        // Clicking the first item of row 2 must start the create-window action with the stick
        // file's path as an extra.
        firstItem(list, 2, R.id.pet_wallpaper_item_recyclerView).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("com.oplus.secondaryhome.action.CREATE_SECONDARY_WINDOW", started.action)
        assertEquals(stick.path, started.getStringExtra("stick_wallpaper_file"))
    }

    @Test
    fun detailShowsTheSectionFromItsExtras() {
        // Four static wallpapers, each with a string path and an int as intent parameters, passed
        // to the detail page as the content list extra.
        val items = (1..4).map {
            ExternalScreenItemEntity("file:///w$it.png", "staticWallpaperDetailIntent", listOf(
                ExternalScreenIntentParam(String::class.java, "/w$it.png"), ExternalScreenIntentParam(Int::class.javaObjectType, 0)))
        }
        val detail = Robolectric.buildActivity(ExternalScreenItemDetailActivity::class.java, Intent(app, ExternalScreenItemDetailActivity::class.java)
            .putExtra("extra_key_title", "Static wallpapers")
            .putExtra("extra_key_wallpaper_type", 4)
            .putExtra("extra_key_content_list", ExternalScreenTypeEntity(items))).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Static wallpapers", detail.title)
        val grid = detail.findViewById<RecyclerView>(R.id.detail_recycler_view)
        assertEquals(4, grid.adapter!!.itemCount)
        // Clicking the second tile must start a page whose static file extra is that tile's path,
        // /w2.png.
        grid.getChildAt(1).performClick()
        assertEquals("/w2.png", shadowOf(detail).nextStartedActivity.getStringExtra("system_static_file"))
        // the live list, with no paired live wallpaper on the phone, opens empty
        val live = Robolectric.buildActivity(ExternalScreenItemDetailActivity::class.java, Intent(app, ExternalScreenItemDetailActivity::class.java)
            .putExtra("extra_key_live_list", 1)).setup().get()
        // With no paired live wallpaper, the grid holds no items.
        assertEquals(0, live.findViewById<RecyclerView>(R.id.detail_recycler_view).adapter!!.itemCount)
    }

    @Test
    fun anEmptyProviderAnswerLeavesOutMyWindows() {
        // An empty window array: the my-windows section is left out, and three rows of types 0, 3
        // and 6 remain.
        File(files, "secondary_home/windows.json").apply { parentFile!!.mkdirs() }.writeText("[]")
        val (_, list) = settings(3)
        assertEquals(listOf(0, 3, 6), (0 until 3).map { list.adapter!!.getItemViewType(it) })
    }

    @Test
    fun aWindowOfAnUnknownWallpaperTypeOpensTheStaticPage() {
        // Wallpaper type 99; clicking the window must start the static page with data type 0 and
        // an empty static file extra.
        windows(99)
        // Four rows, with the single window in row 1.
        val (activity, list) = settings(4)
        firstItem(list, 1, R.id.agile_my_window_item_recyclerView).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(0, started.getSerializableExtra("flip_window_data_type"))
        assertEquals("", started.getStringExtra("system_static_file"))
    }
}
