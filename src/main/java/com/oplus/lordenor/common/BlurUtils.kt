/*
 * Blurs a bitmap by reading its pixels into an array, blurring every row into a scratch array and
 * then every column back, and building an ARGB_8888 bitmap from the result. Each channel, alpha
 * included, is averaged with a running sum, so the work per pixel does not grow with the radius.
 */
package com.oplus.lordenor.common

import android.content.Context
import android.graphics.Bitmap

/**
 * 模糊图片：对像素做横向、纵向两遍盒式模糊，得到新的位图，原图不变。
 */
object BlurUtils {

    const val DEFAULT_RADIUS = 25f

    @JvmStatic
    @JvmOverloads
    fun blur(context: Context, bitmap: Bitmap, radius: Float = DEFAULT_RADIUS): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        // The radius is truncated and raised to at least 1, so 0.5f gives r = 1, a 3-pixel window.
        val r = radius.toInt().coerceAtLeast(1)
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val temp = IntArray(pixels.size)
        // In the row pass each line is one row, width pixels at step 1, and rows start width
        // apart. The column pass swaps these: height pixels at step width, with columns starting 1
        // apart.
        boxBlur(pixels, temp, width, height, r, 1, width)
        boxBlur(temp, pixels, height, width, r, width, 1)
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    /**
     * Averages each line of [src] over a window of 2r+1 pixels (edges clamped) into [dst]. A line
     * has [length] pixels [step] apart; consecutive lines start [lineStep] apart.
     */
    private fun boxBlur(src: IntArray, dst: IntArray, length: Int, lines: Int, r: Int, step: Int, lineStep: Int) {
        val window = 2 * r + 1
        for (line in 0 until lines) {
            val start = line * lineStep
            val sums = IntArray(4)
            // Seeds the window for pixel 0 with clamping: for r = 2 it adds the first pixel three
            // times (indexes -2, -1, 0) plus pixels 1 and 2.
            for (i in -r..r) add(sums, src[start + i.coerceIn(0, length - 1) * step], 1)
            for (i in 0 until length) {
                // Integer division truncates each channel average.
                dst[start + i * step] = (sums[0] / window shl 24) or (sums[1] / window shl 16) or
                        (sums[2] / window shl 8) or (sums[3] / window)
                // Slides the window one step: it adds the pixel r+1 ahead (clamped to the last)
                // and drops the one r behind (clamped to the first), so the sum always covers
                // exactly 2r+1 samples.
                add(sums, src[start + (i + r + 1).coerceAtMost(length - 1) * step], 1)
                add(sums, src[start + (i - r).coerceAtLeast(0) * step], -1)
            }
        }
    }

    private fun add(sums: IntArray, color: Int, sign: Int) {
        // ushr keeps alpha unsigned, and the masked shifts take the other three bytes.
        sums[0] += sign * (color ushr 24)
        sums[1] += sign * (color shr 16 and 0xFF)
        sums[2] += sign * (color shr 8 and 0xFF)
        sums[3] += sign * (color and 0xFF)
    }
}
