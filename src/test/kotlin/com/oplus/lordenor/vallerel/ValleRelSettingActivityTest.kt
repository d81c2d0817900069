/*
 * Exercises the colour settings page as a user would: it is started from its manifest action, list
 * items are scrolled onto the screen and clicked, and dialog buttons are pressed. Results are read
 * from the configuration's mMaterialColor flags, the files under /data/oplus/uxres/vallerel,
 * settings, statistics events and a thumbnail's drawn pixels. Because the configuration outlives
 * each test, the @Before method clears the flags first, and each click is followed by idle() so
 * work posted to the main looper runs before the checks.
 */
package com.oplus.lordenor.vallerel

import android.app.WallpaperManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.OplusBaseConfiguration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.oplus.lordenor.R
import com.oplus.lordenor.common.AppStatementPrefs
import com.oplus.lordenor.vallerel.view.ValleRelPaletteView
import com.oplus.lordenor.vallerel.view.ValleRelPickView
import com.oplus.lordenor.vallerel.util.StatsUtil
import config.ConfigurationApplier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stats.StatsTracker
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ValleRelSettingActivityTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()

    /** The system configuration lives on between tests: start each from no system colour. */
    @Before
    fun resetSystemColour() {
        // The flags are changed on the fetched configuration and then written back with
        // applyConfig; each flag change in these tests follows that order.
        val config = ConfigurationApplier.getConfiguration()
        OplusBaseConfiguration.of(config).mOplusExtraConfiguration.mMaterialColor = 0
        ConfigurationApplier.applyConfig(config)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The page that the manifest gives for the action, started as the system does. */
    private fun start(agreed: Boolean = true): ValleRelSettingActivity {
        AppStatementPrefs.getInstance(app).setStatementAgreed(agreed)
        val intent = Intent("com.oplus.lordenor.color.ACTION_COLOR_SETTINGS").setPackage(app.packageName)
        // Fails here if the manifest no longer maps the action to this activity, before any page
        // is built.
        assertEquals(ValleRelSettingActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        val activity = Robolectric.buildActivity(ValleRelSettingActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    private fun item(activity: ValleRelSettingActivity, list: Int, position: Int): View {
        val recycler = activity.findViewById<RecyclerView>(list)
        // Scrolls and idles so the list lays the item out; findViewHolderForAdapterPosition
        // returns null for an item not laid out, and the !! then fails the test.
        recycler.scrollToPosition(position)
        idle()
        // the item as the page lays it out, on the screen
        val view = recycler.findViewHolderForAdapterPosition(position)!!.itemView
        // getGlobalVisibleRect returns true only if some part of the item is visible in the
        // window.
        assertTrue(view.getGlobalVisibleRect(Rect()))
        return view
    }

    private fun materialFlags() = OplusBaseConfiguration.of(ConfigurationApplier.getConfiguration()).mOplusExtraConfiguration.mMaterialColor

    @Test
    fun statementDialogUntilAgreed() {
        val activity = start(agreed = false)
        // Until agreed the page shows no tab layout; after the positive button it appears in the
        // same activity.
        assertNull(activity.findViewById<View>(R.id.tab_layout))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(AppStatementPrefs.getInstance(app).isStatementAgreed())
        assertNotNull(activity.findViewById<View>(R.id.tab_layout))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun choosingAPresetGroupAppliesTheSystemColour() {
        val activity = start()
        assertTrue(activity.findViewById<RecyclerView>(R.id.top_recycler_view).adapter!!.itemCount > 0)
        item(activity, R.id.bottom_recycler_view, 2).performClick()
        idle()
        // the group's theme index with the preset-group type, and the overlay setting for the colour
        assertEquals(1L, materialFlags() and 0xFFFFF)
        assertNotNull(Settings.Secure.getString(app.contentResolver, "theme_customization_overlay_packages"))
        // and the colour type reaches the statistics service, the type that the group's name says
        assertTrue(StatsTracker.received().any { it.appId == StatsUtil.ID && it.eventId == StatsUtil.EVENT_COLOR })
        val group = item(activity, R.id.bottom_recycler_view, 2)
        val name = group.findViewById<TextView>(R.id.color_group_name).text.toString().uppercase()
        // last picks the newest colour event; a group shown as Blue, say, must report VALUE_BLUE.
        assertEquals("VALUE_$name", StatsTracker.received().last { it.eventId == StatsUtil.EVENT_COLOR }.values[StatsUtil.KEY_COLOR_TYPE])
        // its thumbnail shows four dots
        val thumbnail = group.findViewById<View>(R.id.color_group_thumbnail)
        // The thumbnail is drawn at its laid-out size into a bitmap, which needs the native
        // graphics mode set on this test to hold real pixels.
        val bitmap = Bitmap.createBitmap(thumbnail.width, thumbnail.height, Bitmap.Config.ARGB_8888).also { thumbnail.draw(Canvas(it)) }
        val row = IntArray(bitmap.width).also { bitmap.getPixels(it, 0, bitmap.width, 0, bitmap.height / 2, bitmap.width, 1) }
        // Only fully opaque pixels of the middle row count, so partly transparent edge pixels drop
        // out and each dot adds one distinct colour.
        assertEquals(4, row.filter { Color.alpha(it) == 255 }.distinct().size)
    }

    @Test
    fun customColourPickerApplies() {
        val activity = start()
        val count = activity.findViewById<RecyclerView>(R.id.bottom_recycler_view).adapter!!.itemCount
        item(activity, R.id.bottom_recycler_view, count - 1).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertNotNull(dialog.findViewById<ValleRelPickView>(ViewIds.viewRes25))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(0x20000L, materialFlags() and 0x20000L)
        assertTrue(File("/data/oplus/uxres/vallerel/ux_custom_color.xml").exists())
        // a group chosen next stores its own type and index
        item(activity, R.id.bottom_recycler_view, 2).performClick()
        idle()
        // 0x20000 lies inside the 0xFFFFF mask, so a masked value of exactly 1 also shows the
        // custom bit was cleared by the group choice.
        assertEquals(1L, materialFlags() and 0xFFFFF)
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun wallpaperPalettePanelApplies() {
        // a wallpaper of four quadrants, on a phone and then on a tablet
        val quadrants = listOf(Color.rgb(30, 90, 200), Color.RED, Color.GREEN, Color.YELLOW)
        // Pixel n sits at x = n % 400, y = n / 400, and takes list index x / 200 + 2 * (y / 400);
        // pixel (250, 500) is n = 200250, giving 1 + 2 = 3, yellow, the bottom-right quadrant.
        WallpaperManager.getInstance(app).setBitmap(
            Bitmap.createBitmap(IntArray(400 * 800) { quadrants[it % 400 / 200 + it / 400 / 400 * 2] }, 400, 800, Bitmap.Config.ARGB_8888))
        // The tablet pass switches qualifiers and the tablet feature, then starts a new activity;
        // files and flags from the phone pass are still in place.
        for (tablet in listOf(false, true)) {
            if (tablet) {
                RuntimeEnvironment.setQualifiers("w800dp-h1280dp-xhdpi")
                shadowOf(app.packageManager).setSystemFeature("oplus.hardware.type.tablet", true)
            }
            val activity = start()
            // the top list, the tab and the groups lie on the screen above the personal list
            listOf(R.id.top_recycler_view, R.id.bottom_recycler_view).forEach { item(activity, it, 0) }
            assertTrue(activity.findViewById<View>(R.id.tab_layout).getGlobalVisibleRect(Rect()))
            item(activity, R.id.personal_recycler_view, 0).performClick()
            idle()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            val palette = dialog.findViewById<ValleRelPaletteView>(ViewIds.viewRes15)!!
            // the wallpaper fills the palette, each circle starts in its own quadrant and picks its colour
            val image = palette.getChildAt(0)
            assertEquals(listOf(image.width, image.height), listOf(palette.width, palette.height))
            // Circle i must sit in column i % 2 and row i / 2; x * 2 / width is 0 in the left half
            // and 1 in the right, so x = 300 of 400 gives 1. The message names the pass and circle
            // on failure.
            palette.mCirclePoints!!.forEachIndexed { i, it ->
                assertEquals("$tablet $i", listOf(i % 2, i / 2), listOf(it.x * 2 / palette.width, it.y * 2 / palette.height))
            }
            assertEquals(quadrants, palette.selectedColors)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            assertEquals(0x40000L, materialFlags() and 0x40000L)
            // and the picked colours are stored in their order
            val stored = File("/data/oplus/uxres/vallerel/coui_theme_color_wallpaper.xml").readText()
            // Each name's hex value is matched and parsed: #FF1E5AC8 for vallerel_primary parses
            // to Color.rgb(30, 90, 200), the first quadrant. A missing name makes find return null
            // and !! fail.
            assertEquals(quadrants, listOf("primary", "secondary", "tertiary", "quaternary").map {
                Color.parseColor(Regex("name=\"vallerel_$it\">(#\\w+)<").find(stored)!!.groupValues[1]) })
        }
    }

    @Test
    fun updateDialogAcceptedTakesTheNewColours() {
        // State 1 with temp version 7 opens the page with a dialog; accepting it must end with
        // online version 7, polled for up to about 2 s, and state 5.
        Settings.System.putInt(app.contentResolver, "KeyValleRelResourceState", 1)
        Settings.System.putInt(app.contentResolver, "ValleRelOnlineTempVersion", 7)
        start()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        for (i in 0 until 100) if (Settings.Global.getInt(app.contentResolver, "ValleRelOnlineVersion", 0) != 7) Thread.sleep(20)
        assertEquals(7, Settings.Global.getInt(app.contentResolver, "ValleRelOnlineVersion", 0))
        assertEquals(5, Settings.System.getInt(app.contentResolver, "KeyValleRelResourceState", 0))
    }

    @Test
    fun updateDialogDeclined() {
        // No temp version is seeded here; the negative button closes the dialog and moves the
        // state from 1 to 3.
        Settings.System.putInt(app.contentResolver, "KeyValleRelResourceState", 1)
        start()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertEquals(3, Settings.System.getInt(app.contentResolver, "KeyValleRelResourceState", 0))
    }
}
