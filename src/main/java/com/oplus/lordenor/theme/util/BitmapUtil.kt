/*
 * Fits a foreground bitmap over a background bitmap, saves bitmaps as PNG files and reads an
 * image's proportions without decoding its pixels. fitAndMergeBitmaps first checks both inputs. It
 * then scales whichever bitmap is shorter up to the taller height, keeping its aspect ratio, and
 * passes the pair to mergeBitmap. mergeBitmap sizes the output to the foreground and centres the
 * background beneath it. Caught failures are logged and reported as null, 0.0f or false instead of
 * propagating.
 */
package com.oplus.lordenor.theme.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import com.oplus.lordenor.common.IoUtils
import com.oplus.lordenor.common.UxLog
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

/**
 * BitmapUtil
 */
object BitmapUtil {
    private const val TAG = "DalmeRexBitmapUtil"

    /**
     * merge fgBitmap to bgBitmap
     *
     * @param fgBitmap fgBitmap
     * @param bgBitmap bgBitmap
     * @return merged bitmap or null when error
     */
    @JvmStatic
    fun fitAndMergeBitmaps(fgBitmap: Bitmap?, bgBitmap: Bitmap?): Bitmap? {
        // A null, recycled or zero-sized bitmap cannot be scaled or drawn, so any one of them ends
        // the merge with null.
        if (fgBitmap == null || !fgBitmap.isBitmapValid() || bgBitmap == null || !bgBitmap.isBitmapValid()) {
            UxLog.debugWithException("Theme", TAG, "bitmap error \uff1afgBitmap $fgBitmap, bgBitmap $bgBitmap")
            return null
        }
        var resultBitmap: Bitmap? = null
        try {
            // scale the shorter bitmap to the height of the taller one before merging
            if (fgBitmap!!.height > bgBitmap!!.height) {
                // Keeps the background's aspect ratio. For example, a 100x200 background under a
                // 400-tall foreground gives a ratio of 2.0, so it is scaled to 200x400. toInt()
                // truncates any fraction.
                val i = (bgBitmap.width * (fgBitmap.height * 1.0 / bgBitmap.height)).toInt()
                val tBitmap = Bitmap.createScaledBitmap(bgBitmap, i, fgBitmap.height, true)
                resultBitmap = mergeBitmap(fgBitmap, tBitmap)
            } else if (fgBitmap.height < bgBitmap.height) {
                // Mirror of the branch above: the foreground is stretched to the background's
                // height, and its width is scaled by the same ratio.
                val i = (fgBitmap.width * (bgBitmap.height * 1.0 / fgBitmap.height)).toInt()
                val tBitmap = Bitmap.createScaledBitmap(fgBitmap, i, bgBitmap.height, true)
                resultBitmap = mergeBitmap(tBitmap, bgBitmap)
            } else {
                // Equal heights need no scaling, but the widths may still differ. mergeBitmap
                // crops or pads the background horizontally in that case.
                resultBitmap = mergeBitmap(fgBitmap, bgBitmap)
            }
        } catch (e: IllegalArgumentException) {
            // A scaling failure ends the merge with null and is not logged.
            return null
        }

        return resultBitmap
    }

    /**
     * judge bitmap is valid or not
     *
     * @return result
     */
    @JvmStatic
    fun Bitmap.isBitmapValid(): Boolean {
        // The Canvas drawing in mergeBitmap needs a live bitmap with a positive area.
        return !isRecycled && width > 0 && height > 0
    }

    /**
     * Get the width height ratio of the image
     *
     * @param filePath Image path
     * @return width height ratio, return 0.0f when get error
     */
    fun getBitmapWHRatio(filePath: String): Float {
        var whRatio = 0.0f
        try {
            val options = BitmapFactory.Options()
            // Only the header is read, which fills outWidth and outHeight without allocating
            // pixels.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(filePath, options)
            val outWidth = options.outWidth
            val outHeight = options.outHeight
            if (outWidth != 0) {
                // The value is height divided by width. For example, a 1080x2400 image gives about
                // 2.22. The zero check avoids dividing by zero.
                whRatio = outHeight * 1.0f / outWidth
            }
            if (whRatio.isNaN()) {
                whRatio = 0.0f
            }
        } catch (iae: IllegalArgumentException) {
            UxLog.errorWithException("Theme", TAG, "getBitmapWHRatio error: $iae", exception = iae)
        }

        return whRatio
    }

    /**
     * merge fgBitmap to bgBitmap.
     *
     * @param fgBitmap fgBitmap
     * @param bgBitmap bgBitmap
     * @return merged bitmap or null when error
     */
    fun mergeBitmap(fgBitmap: Bitmap?, bgBitmap: Bitmap?): Bitmap? {
        if (fgBitmap == null || bgBitmap == null) {
            UxLog.debugWithException("Theme", TAG, "fgBitmap $fgBitmap, bgBitmap $bgBitmap")
            return null
        }
        var resultBitmap: Bitmap? = null
        try {
            val bgBitmapWidth = fgBitmap.width
            val bgBitmapHeight = fgBitmap.height
            // The output takes the foreground's size even though the variables are named for the
            // background.
            resultBitmap = Bitmap.createBitmap(bgBitmapWidth, bgBitmapHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas()
            canvas.setBitmap(resultBitmap)
            // Centres the background. For example, a 300x400 foreground over a 200x400 background
            // gives dx=50 and dy=0.
            val dx = (bgBitmapWidth - bgBitmap.width) / 2.0f
            val dy = (bgBitmapHeight - bgBitmap.height) / 2.0f
            canvas.translate(dx, dy)
            canvas.drawBitmap(bgBitmap, 0.0f, 0.0f, null)
            // Undoes the translation so the foreground lands at the origin. It is drawn second so
            // that it covers the background.
            canvas.translate(-dx, -dy)
            canvas.drawBitmap(fgBitmap, 0.0f, 0.0f, null)
        } catch (e: Exception) {
            UxLog.errorWithException("Theme", TAG, "mergeBitmap error: $e", exception = e)
        }

        return resultBitmap
    }

    /**
     * @param bitmap bitmap to save
     * @param filePath address for saved file
     * @return result
     */
    fun saveBitmapToFile(bitmap: Bitmap, filePath: String): Boolean {
        var result = false
        val file = File(filePath)
        var fos: OutputStream? = null
        try {
            val parentDir = file.parentFile
            if (!parentDir.exists()) {
                parentDir.mkdirs()
            }
            if (file.exists()) {
                // Removes any earlier file so stale content is not left behind.
                file.delete()
            }
            fos = FileOutputStream(file)
            // PNG is lossless, so the quality value of 100 has no effect on the result.
            result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            if (result) {
                fos.flush()
            } else {
                UxLog.debugWithException("Theme", TAG, "save bitmap to file $filePath, compress result false")
                // Deletes the partly written file so a failed save leaves no corrupt image.
                file.delete()
            }
        } catch (e: Exception) {
            file.delete()
            UxLog.errorWithException("Theme", TAG, "saveBitmapToFile error: $e", exception = e)
        } finally {
            // Runs on every path so the stream is closed after both success and failure.
            IoUtils.closeQuietly(fos, TAG)
        }

        return result
    }
}
