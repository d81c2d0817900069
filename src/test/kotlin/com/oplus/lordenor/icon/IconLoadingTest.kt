/*
 * Renders an installed app's adaptive icon through the icon facade with native graphics and checks
 * its pixel size and its shape. It then checks that removing a key from the two-tier cache clears
 * it from both tiers. render builds a theme-3 config with the given shape and size, loads the icon
 * by package name and draws it at its intrinsic size.
 */
package com.oplus.lordenor.icon

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.ColorDrawable
import app.ixbevio.DualCache
import app.ixbevio.IconFacade
import com.oplus.uxicon.helper.IconConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class IconLoadingTest {
    /**
     * A getter, not a stored value, so each access reads the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun render(shape: Int, size: Int): Bitmap {
        // The same size goes to both icon and foreground; the checks below tie 6400 to a 64 dp
        // width and 4800 to 48 dp.
        val config = IconConfig().apply { theme = 3; iconShape = shape; iconSize = size; foregroundSize = size }
        val icon = IconFacade.loadIconByName(config, app, "com.android.settings", false)
        val bitmap = Bitmap.createBitmap(icon.intrinsicWidth, icon.intrinsicHeight, Bitmap.Config.ARGB_8888)
        icon.setBounds(0, 0, bitmap.width, bitmap.height)
        icon.draw(Canvas(bitmap))
        return bitmap
    }

    @Test
    fun installedIconIsDrawnInTheChosenShapeAndSize() {
        // an installed app whose launcher icon is an adaptive icon on a green background
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = "com.android.settings"
            applicationInfo = ApplicationInfo().apply { packageName = "com.android.settings"; icon = 0x7f080001 }
        })
        // The icon resource of the installed app resolves to an adaptive icon with a green
        // background and a transparent foreground.
        pm.addDrawableResolution("com.android.settings", 0x7f080001,
            AdaptiveIconDrawable(ColorDrawable(Color.GREEN), ColorDrawable(Color.TRANSPARENT)))
        val density = app.resources.displayMetrics.density
        val circle = render(shape = 1, size = 6400)
        // Example: at density 2, 64 dp gives a 128-pixel-wide bitmap.
        assertEquals(Math.round(64 * density), circle.width)
        // Shape 1 must leave the corner pixel transparent and the centre green; shape 0 must fill
        // the corner as well.
        assertEquals(0, Color.alpha(circle.getPixel(1, 1)))
        assertEquals(Color.GREEN, circle.getPixel(circle.width / 2, circle.height / 2))
        val square = render(shape = 0, size = 4800)
        assertEquals(Math.round(48 * density), square.width)
        assertEquals(Color.GREEN, square.getPixel(1, 1))
    }

    @Test
    fun removedKeyLeavesNeitherCacheTier() {
        // Room for one entry in the strong tier.
        val cache = DualCache(1)
        // "a" is pushed to the soft tier by "b", then put again into the strong tier
        cache.put("a", 1); cache.put("b", 2); cache.put("a", 3)
        // remove returns the latest value, 3, and after it neither tier may answer for "a".
        assertEquals(3, cache.remove("a"))
        assertNull(cache.get("a"))
    }
}
