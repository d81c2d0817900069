/*
 * Turns drawables and views into bitmaps, crops them, and picks a text color that contrasts with
 * the part of a drawable it sits over. pickContrastColor renders just that region with
 * drawRegionToBitmap, measures its brightness through ImageProcess, and darkens the color's LAB
 * lightness when the pair clashes. The drawable helpers resize the drawable to draw it and put the
 * old bounds back once drawn, so the caller's layout of the drawable is kept. cropDrawable chains
 * drawableToBitmap into cropBitmap and gives null when the conversion fails.
 */
package com.oplus.lordenor.personal.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.view.View.MeasureSpec
import android.view.View.MeasureSpec.makeMeasureSpec
import androidx.core.graphics.ColorUtils
import com.oplus.wallpaper.sdk.ImageProcess

@Suppress("unused")
object BitmapUtil {

    @JvmStatic
    fun pickContrastColor(drawable: Drawable, rect: Rect, width: Int, height: Int, color: Int): Int {
        // A region or target size with no area cannot be rendered, so the input color comes back
        // unchanged.
        if (rect.width() <= 0 || rect.height() <= 0) return color
        if (width <= 0 || height <= 0) return color
        // Get the brightness of the drawn region
        val brightness: Int = getBitmapBrightness(
            drawRegionToBitmap(
                drawable,
                width,
                height,
                null,
                rect
            )
        )
        // Extract the red component of the color
        val red: Int = Color.red(color)
        // Extract the green component of the color
        val green: Int = Color.green(color)
        // Extract the blue component of the color
        val blue: Int = Color.blue(color)
        // Check whether the original text color is light
        val isOriginalDarkText = !isDarkColor(intArrayOf(red, green, blue))
        // isOriginalDarkText is true for a light color here, so inversion happens for a light
        // color over a bright area (196 or more) or a dark color over a dim one; e.g. white text
        // over brightness 220 is inverted.
        val isNeedInvert = (brightness >= 196 && isOriginalDarkText) || (brightness < 196 && !isOriginalDarkText)
        return if (isNeedInvert) invertLightness(color) else color
    }

    fun isDarkColor(color: IntArray): Boolean {
        // && binds tighter than ||, so a color is dark when red and green are both under 180 or
        // the channel sum is under 600; e.g. (200, 190, 190) sums to 580 and counts as dark.
        return color[0] < 180 && color[1] < 180 || color[0] + color[1] + color[2] < 600
    }

    /**
     * Return the color with its LAB lightness inverted when the inverted lightness is lower,
     * otherwise the original color.
     */
    fun invertLightness(color: Int): Int {
        val lab = DoubleArray(3)
        ColorUtils.colorToLAB(color, lab)
        val l = lab[0]
        // LAB lightness runs 0 to 100, so only colors above 50 change: l = 80 becomes 20, while l
        // = 30 would become 70 and is kept as is.
        val invertedL = 100 - l
        val invertedColor = if (invertedL < l) {
            lab[0] = invertedL;
            ColorUtils.LABToColor(invertedL, lab[1], lab[2])
        } else {
            color
        }
        // The LAB conversion yields an opaque color, so the original alpha is put back on the
        // chosen RGB.
        return Color.argb(
            Color.alpha(color),
            Color.red(invertedColor),
            Color.green(invertedColor),
            Color.blue(invertedColor)
        )
    }

    /**
     * Get brightness of bitmap
     * @param bitmap Bitmap
     * @return int
     */
    @JvmStatic
    fun getBitmapBrightness(bitmap: Bitmap?, region: Rect? = null): Int {
        return when (region) {
            null -> {
                ImageProcess.getBitmapBrightnessValue(bitmap)
            }
            else -> {
                ImageProcess.getBitmapBrightnessValue(bitmap, region.left, region.top, region.right, region.bottom)
            }
        }
    }

    @JvmStatic
    fun drawableToBitmap(drawable: Drawable): Bitmap? {
        // Saved bounds are restored in finally, because the generic path below resizes the
        // drawable to draw it.
        val rect = drawable.bounds
        val left = rect.left
        val top = rect.top
        val right = rect.right
        val bottom = rect.bottom
        try {
            if (drawable is BitmapDrawable) {
                return (drawable as BitmapDrawable).getBitmap()
            } else if (drawable is AdaptiveIconDrawable) {
                val drr = arrayOfNulls<Drawable>(2)
                drr[0] = drawable.background
                drr[1] = drawable.foreground
                // Background and foreground are stacked as two layers and drawn at the layer
                // drawable's intrinsic size.
                val layerDrawable = LayerDrawable(drr)
                val bitmap = Bitmap.createBitmap(
                    layerDrawable.intrinsicWidth,
                    layerDrawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                layerDrawable.setBounds(0, 0, canvas.width, canvas.height)
                layerDrawable.draw(canvas)
                return bitmap
            }
            val bitmap = drawable.bounds
            // Empty bounds fall back to the intrinsic size; if that is not positive either, as
            // with a ColorDrawable reporting -1, a 1x1 bitmap is drawn.
            val width = if (bitmap.isEmpty) drawable.intrinsicWidth else bitmap.width()
            val height = if (bitmap.isEmpty) drawable.intrinsicHeight else bitmap.height()
            val result =
                if (width > 0 && height > 0) {
                    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                } else {
                    Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                }
            val canvas = Canvas(result!!)
            drawable.setBounds(0, 0, width, height)
            drawable.draw(canvas)
            return result
        } catch (e: Exception) {
        } finally {
            drawable.setBounds(left, top, right, bottom)
        }
        // Reached only when drawing or bitmap creation threw, since that exception is swallowed.
        return null
    }

    @JvmStatic
    fun drawRegionToBitmap(
        drawable: Drawable,
        width: Int = drawable.intrinsicWidth,
        height: Int = drawable.intrinsicHeight,
        config: Bitmap.Config? = null,
        region: Rect
    ): Bitmap? {
        val rect = drawable.bounds
        val left = rect.left
        val top = rect.top
        val right = rect.right
        val bottom = rect.bottom
        val regionBitmap = Bitmap.createBitmap(
            region.width(),
            region.height(),
            config ?: Bitmap.Config.ARGB_8888
        )
        // The drawable is laid out at width x height, so region coordinates refer to that size
        // rather than to its bounds.
        drawable.setBounds(0, 0, width, height)
        val canvas = Canvas(regionBitmap)
        // Shifting the canvas by the region's top-left puts that part of the drawing at the
        // origin; e.g. region (50, 40, 150, 80) gives a 100x40 bitmap showing drawable pixels x
        // 50..150, y 40..80.
        canvas.translate(-region.left.toFloat(), -region.top.toFloat())
        drawable.draw(canvas)
        drawable.setBounds(left, top, right, bottom)
        return regionBitmap
    }

    fun viewToDrawable(view: View): Drawable {
        // A view not yet laid out is measured here: exactly when its layout params give positive
        // sizes, otherwise unconstrained so it takes its wrapped size.
        if (view.width <= 0 || view.height <= 0) {
            if (view.layoutParams == null
                || view.layoutParams.width <= 0 || view.layoutParams.height <= 0) {
                view.measure(
                    makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                )
            } else {
                view.measure(
                    makeMeasureSpec(view.layoutParams.width, MeasureSpec.EXACTLY),
                    makeMeasureSpec(view.layoutParams.height, MeasureSpec.EXACTLY)
                )
            }
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        val bitmap = Bitmap.createBitmap(
            view.width,
            view.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        view.layout(0, 0, view.width, view.height)// layout with fixed size
        view.draw(canvas)

        return BitmapDrawable(bitmap)
    }

    fun cropBitmap(bitmap: Bitmap, rectF: RectF): Bitmap {
        // The output size truncates the float size while the source rect is rounded outward, so a
        // fractional rect is scaled slightly; e.g. x from 10.5 to 20.7 gives 10 output pixels
        // drawn from 11 source pixels.
        val croppedBitmap = Bitmap.createBitmap(rectF.width().toInt(), rectF.height().toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(croppedBitmap)
        val paint = Paint().apply {
            isAntiAlias = true
        }
        val rect = Rect()
        rectF.roundOut(rect) // Convert RectF to Rect, expanding the bounds to the nearest integers
        canvas.drawBitmap(bitmap, rect, Rect(0, 0, croppedBitmap.width, croppedBitmap.height), paint)
        return croppedBitmap
    }

    fun cropDrawable(drawable: Drawable, rectF: RectF): Bitmap? {
        val bitmap = drawableToBitmap(drawable)
        return if (bitmap != null) {
            cropBitmap(bitmap, rectF)
        } else {
            null
        }
    }
}
