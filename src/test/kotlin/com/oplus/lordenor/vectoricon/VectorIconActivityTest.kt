/*
 * Walks the vector icon page through its stroke controls and checks the packed value it stores.
 * The test resolves the page from its action, toggles the adaptive row twice, drags the seek bar
 * past its end, restores the default, drags again and confirms. The stored font_variation_settings
 * value must then hold the widest width in bits 16 to 23, with bit 24 clear.
 */
package com.oplus.lordenor.vectoricon

import android.content.Intent
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import com.garberex.appcompat.couiswitch.COUISwitch
import com.garberex.appcompat.seekbar.COUISeekBar
import com.oplus.lordenor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class VectorIconActivityTest {
    @Test
    fun seekBarSwitchRestoreAndConfirmStoreTheWidth() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent("com.oplus.lordenor.vector.ACTION_VECTOR_SETTING").setPackage(app.packageName)
        assertEquals(VectorIconActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        val activity = Robolectric.buildActivity(VectorIconActivity::class.java, intent).setup().get()
        val seekBar = activity.findViewById<COUISeekBar>(R.id.strokeSeekBar)
        val adaptive = activity.findViewById<COUISwitch>(R.id.adaptiveSwitch)
        val restore = activity.findViewById<View>(R.id.restoreButton)

        // the adaptive switch turns the seek bar off and back on
        activity.findViewById<View>(R.id.switchRow).performClick()
        assertTrue(adaptive.isChecked)
        assertFalse(seekBar.isEnabled)
        activity.findViewById<View>(R.id.switchRow).performClick()
        assertTrue(seekBar.isEnabled)
        // the widest stroke shows "restore default", which puts the default back
        drag(seekBar)
        assertEquals(View.VISIBLE, restore.visibility)
        restore.performClick()
        assertEquals(View.GONE, restore.visibility)
        drag(seekBar)

        activity.findViewById<View>(R.id.confirmButton).performClick()
        // Advances the main looper clock by 200 ms, so work delayed up to that long after the
        // click runs before finishing is checked.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertTrue(activity.isFinishing)
        // Width 12 is scaled by the stable density over 480 and rounded half up: at density 420,
        // 12 * 0.875 = 10.5, plus 0.5, truncates to 11.
        val unit = DisplayMetrics.DENSITY_DEVICE_STABLE / 480f
        val stored = Settings.System.getInt(app.contentResolver, "font_variation_settings")
        assertEquals((12 * unit + 0.5f).toInt(), (stored shr 16) and 0xff)
        assertEquals(0, (stored shr 24) and 1)
    }

    /** A finger drawn along the whole bar, to its end. */
    private fun drag(bar: View) {
        val y = bar.height / 2f
        // Down at 0, a move to mid-bar, then a move and up at twice the width, past the end, all
        // at mid-height.
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to bar.width / 2f, MotionEvent.ACTION_MOVE to bar.width * 2f,
            MotionEvent.ACTION_UP to bar.width * 2f).forEach { (action, x) ->
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        }
    }
}
