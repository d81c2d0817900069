/*
 * Writes the theme files that the theme screens read from disk, and removes them again. place()
 * writes four blank PNGs to UxConst.productRootPath and a Sea.zip of three blank PNGs under the
 * product directory's media/themeInner. remove() deletes that zip and the decouping_wallpaper
 * directory. idleUntil polls the main looper for the screens' background work.
 */
package com.oplus.lordenor.theme.ui

import android.os.Looper
import android.os.OplusBaseEnvironment
import com.oplus.lordenor.theme.constant.UxConst
import org.junit.Assume.assumeTrue
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO

/** The device's theme files: the default wallpaper and previews, and one custom theme package. */
object ThemeFiles {
    private fun png(w: Int, h: Int): ByteArray =
        ByteArrayOutputStream().also { ImageIO.write(BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", it) }.toByteArray()

    fun place() {
        // assumeTrue skips the test rather than failing it when the product directory can be
        // neither made nor found.
        assumeTrue(OplusBaseEnvironment.getMyProductDirectory().let { it.mkdirs() || it.isDirectory })
        File(UxConst.productRootPath).apply { mkdirs() }.let { dir ->
            listOf("default_wallpaper.png", "default_wallpaper_lock.png", "preview_0.png", "preview_1.png")
                .forEach { File(dir, it).writeBytes(png(20, 40)) }
        }
        val themes = File(OplusBaseEnvironment.getMyProductDirectory(), "media/themeInner").apply { mkdirs() }
        ZipOutputStream(File(themes, "Sea.zip").outputStream()).use { zip ->
            listOf("thumbnail.png", "preview_lock.png", "preview_menu.png").forEach {
                zip.putNextEntry(ZipEntry(it))
                zip.write(png(20, 40))
            }
        }
    }

    fun remove() {
        // The PNGs under productRootPath are left in place, and the next place() overwrites them.
        File(OplusBaseEnvironment.getMyProductDirectory(), "decouping_wallpaper").deleteRecursively()
        File(OplusBaseEnvironment.getMyProductDirectory(), "media/themeInner/Sea.zip").delete()
    }

    /** Runs the main looper until [done] holds, waiting for the IO work in between. */
    fun idleUntil(done: () -> Boolean) {
        // Runs up to 250 rounds of idling plus a 20 ms sleep, about 5 s, and returns without
        // failing on timeout.
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }
}
