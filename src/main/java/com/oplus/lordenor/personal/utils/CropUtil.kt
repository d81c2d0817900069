/*
 * Turns a crop configuration into a rectangle in the drawable's pixel space, using the bitmap size
 * for bitmap drawables and the intrinsic size otherwise. Sizes and offsets come from strings
 * holding a plain fraction, a percentage, or an explicit w or h axis; malformed strings and
 * unknown crop types raise RuntimeException.
 */
package com.oplus.lordenor.personal.utils

import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.oplus.lordenor.personal.bean.CropConfigEntity

/**
 * 裁剪工具类
 *
 */
object CropUtil {

    fun computeCropRect(drawable: Drawable, cropConfigEntity: CropConfigEntity):RectF {
        val width = if (drawable is BitmapDrawable) drawable.bitmap.width else drawable.intrinsicWidth
        val height = if (drawable is BitmapDrawable) drawable.bitmap.height else drawable.intrinsicHeight
        // Both sizes are parsed even for type 0, so a bad width or height string throws before the
        // type is checked.
        val cropWidth = computeCropSize(width, height, cropConfigEntity.getWidth(), "w")
        val cropHeight = computeCropSize(width, height, cropConfigEntity.getHeight(), "h")
        return when (cropConfigEntity.getType()) {
            // whole drawable
            0 -> {
                RectF(Rect(0, 0, width, height))
            }
            // centered
            1 -> {
                // E.g. a 1000x500 drawable with width "50%" and height "0.5" gives cropWidth 500
                // and cropHeight 250, so RectF(250, 125, 750, 375).
                RectF((width - cropWidth) / 2,
                    (height - cropHeight) / 2,
                    (width + cropWidth) / 2,
                    (height + cropHeight) / 2)
            }
            // offset rect
            2 -> {
                val cropXDelta = computeCropOffset(width, height, cropConfigEntity.getFromXDelta(), "x")
                val cropYDelta = computeCropOffset(width, height, cropConfigEntity.getFromYDelta(), "y")
                // Offsets are fractions of the matching dimension; e.g. x "10%" on a 1000-wide
                // drawable starts the rect at 100.
                RectF(cropXDelta, cropYDelta, cropXDelta + cropWidth, cropYDelta + cropHeight)
            }
            else -> {
                throw RuntimeException("only support center(1) or rect(2): ${cropConfigEntity.getType()}")
            }
        }
    }


    fun computeCropSize(w: Int, h: Int, cropSize: String, format: String): Float {
        if (format != "w" && format != "h") {
            throw RuntimeException("format only w or h:" + format)
        }
        // The axis letter is stripped for parsing, but the original string still picks the axis:
        // "0.5h" scales by height even when format is w.
        val stripped = cropSize.replace("w", "").replace("h", "")
        val size = try {
            // A plain number is a multiplier, not pixels: "1" means the full dimension and "50"
            // means fifty times it.
            stripped.toFloat()
        } catch (e: Exception) {
            try {
                //100%
                stripped.replace("%", "").toFloat() / 100.0f
            } catch (e: Exception) {
                throw RuntimeException("cropSize is only contain w or h or digital: $cropSize")
            }
        }
        return if (cropSize.contains("h")) {
            h * size
        } else if (cropSize.contains("w")) {
            w * size
        } else {
            if (format == "h") {
                h * size
            } else {
                w * size
            }
        }
    }

    fun computeCropOffset(w: Int, h: Int, delta: String?, format: String): Float {
        if (format != "x" && format != "y") {
            throw RuntimeException("format only w or h: $format")
        }
        // A missing delta yields the full width or height, e.g. 1000 for x on a 1000-wide
        // drawable.
        if (delta == null) {
            return if (format == "x") {
                w.toFloat()
            } else {
                h.toFloat()
            }
        }
        return try {
            val rate = delta.toFloat()
            if (format == "x") {
                rate * w
            } else {
                rate * h
            }
        } catch (e: Exception) {
            try {
                //50%
                val rate = delta.replace("%", "").toFloat() / 100.0f
                if (format == "x") {
                    rate * w
                } else {
                    rate * h
                }
            } catch (e: Exception) {
                throw RuntimeException("delta is only digital:$delta")
            }
        }
    }
}
