package com.oplus.lordenor.vallerel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UxWallpaperColorSettingActivityTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Test
    fun wallpaperAppPicksAPaletteAndGetsTheKeysBack() {
        // the wallpaper image that the wallpaper app passes as the intent's data
        val image = File(app.cacheDir, "wallpaper.png")
        val bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(30, 90, 200)) }
        image.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val intent = Intent(app, UxWallpaperColorSettingActivity::class.java).setData(Uri.fromFile(image))
            .putExtra("wallpaper_type_key", 2).putExtra("category_key", 0).putExtra("index_key", 0)
            .putExtra("self_color_key", IntArray(5) { Color.rgb(30, 90, 200) })
        val controller = Robolectric.buildActivity(UxWallpaperColorSettingActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val panel = ShadowDialog.getLatestDialog() as ValleRelSettingPanel
        assertTrue(panel.isShowing)
        val palettes = panel.findViewById<RecyclerView>(R.id.rv_color_group_wallpaper)!!
        assertEquals(View.VISIBLE, palettes.visibility)
        assertEquals(ColorResourceIds.googleColorIds.size + 1, palettes.adapter!!.itemCount)
        palettes.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST))
        palettes.layout(0, 0, 4000, palettes.measuredHeight)
        palettes.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        panel.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertEquals(5, result.getIntExtra("category_key", 0))
        assertEquals(22, result.getIntExtra("index_key", 0))
    }
}
