/*
 * Opens the wallpaper colour screen the way the wallpaper app does: a solid-colour PNG as the
 * intent data plus the wallpaper, category, index and colour extras. It runs once as a phone and
 * once as a tablet. Each pass finds the ValleRelSettingPanel dialog, checks that its lists lie on
 * screen, and taps the second wallpaper palette. After the panel is dismissed, the activity must
 * finish with RESULT_OK and return the chosen category and index.
 */
package com.oplus.lordenor.vallerel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.oplus.lordenor.R
import com.oplus.lordenor.vallerel.viewmodel.ColorResourceIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UxWallpaperColorSettingActivityTest {
    /**
     * A getter, so each access reads the current application instead of one captured when the test
     * object was built.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()

    /** The list's item as the sheet lays it out, on the screen. */
    private fun shown(list: RecyclerView, position: Int): View {
        // Scrolling and idling lay the item out, so findViewHolderForAdapterPosition finds its
        // holder. getGlobalVisibleRect returns false when no part of it is on screen.
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView.also { assertTrue(it.getGlobalVisibleRect(Rect())) }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun wallpaperAppPicksAPaletteAndGetsTheKeysBack() {
        // the wallpaper image that the wallpaper app passes as the intent's data
        val image = File(app.cacheDir, "wallpaper.png")
        val bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(30, 90, 200)) }
        image.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val intent = Intent(app, UxWallpaperColorSettingActivity::class.java).setData(Uri.fromFile(image))
            .putExtra("wallpaper_type_key", 2).putExtra("category_key", 0).putExtra("index_key", 0)
            .putExtra("self_color_key", IntArray(5) { Color.rgb(30, 90, 200) })
        // on a phone and then on a tablet
        for (tablet in listOf(false, true)) {
            if (tablet) {
                // The new qualifiers apply to activities built afterwards, so the second pass
                // builds a fresh activity at tablet size and density.
                RuntimeEnvironment.setQualifiers("w800dp-h1280dp-xhdpi")
                shadowOf(app.packageManager).setSystemFeature("oplus.hardware.type.tablet", true)
            }
            val controller = Robolectric.buildActivity(UxWallpaperColorSettingActivity::class.java, intent).setup()
            shadowOf(Looper.getMainLooper()).idle()
            val panel = ShadowDialog.getLatestDialog() as ValleRelSettingPanel
            assertTrue(panel.isShowing)
            // the previews and the groups lie on the screen with the wallpaper palettes
            listOf(R.id.rv_theme_color, R.id.rv_color_group_preset).forEach { shown(panel.findViewById(it)!!, 0) }
            val palettes = panel.findViewById<RecyclerView>(R.id.rv_color_group_wallpaper)!!
            assertEquals(View.VISIBLE, palettes.visibility)
            // The palette list holds one item more than there are palette colour ids.
            assertEquals(ColorResourceIds.googleColorIds.size + 1, palettes.adapter!!.itemCount)
            // Position 1 is the second item of the palette list.
            shown(palettes, 1).performClick()
            panel.dismiss()
            shadowOf(Looper.getMainLooper()).idle()
            val activity = controller.get()
            assertTrue(activity.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
            val result = shadowOf(activity).resultIntent
            // Missing extras read as 0, so a result without them fails these checks.
            assertEquals(5, result.getIntExtra("category_key", 0))
            assertEquals(22, result.getIntExtra("index_key", 0))
        }
    }
}
