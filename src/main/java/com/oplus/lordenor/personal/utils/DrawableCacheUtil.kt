/*
 * Saves drawables as PNG files named by key in the application cache directory and loads them
 * back. Writes run on an IO coroutine; each key has its own lock object, and a load waits on it
 * while a write of that key holds it. A per-key value in PersonalConfigStore is set to 1 while
 * writing and 2 afterwards, which hasCachedDrawable reads. With no cache directory nothing is
 * written or loaded, though the status value is still updated.
 */
package com.oplus.lordenor.personal.utils

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.personal.PersonalApplication
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object DrawableCacheUtil {
    /**
     * Resolved once when the object is first used; null turns off all file reads and writes.
     */
    private val cacheDir: String? = PersonalApplication.getCacheDirIfExists()

    /**
     * Per-key lock objects, created on first use and never removed; access is guarded by the class
     * monitor because LinkedHashMap is not thread-safe.
     */
    private val locks = LinkedHashMap<String, Any>()

    private fun shouldSkipCache(
        drawable: Drawable,
        width: Int,
        height: Int
    ): Boolean {
        if (drawable is BitmapDrawable && drawable.bitmap == null) return true
        if (width <= 0 || height <= 0) return true
        return false
    }

    @JvmStatic
    fun cacheDrawable(
        drawable: Drawable?,
        key: String,
        width: Int = drawable?.intrinsicWidth ?: 0,
        height: Int = drawable?.intrinsicHeight ?: 0,
        config: Bitmap.Config? = null
    ) {
        // Null or unusable input deletes the key's old PNG at once, so a later load cannot return
        // an outdated image.
        if (drawable == null || shouldSkipCache(drawable, width, height)) {
            // delete cache
            cacheDir?.also {
                File("$it${File.separator}$key.png").apply { delete() }
            }
            return
        }
        synchronized(DrawableCacheUtil::class.java) {
            val lock = locks.getOrPut(key) { Any() }
            // The write happens after this method returns; the class monitor covers only the map
            // lookup, not the file work.
            GlobalScope.launch(Dispatchers.IO) {
                synchronized(lock) {
                    // 1 marks the cached file of this key as being written
                    PersonalConfigStore.getInstance(PersonalApplication.getAppContext()).putInt(key + "_drawable", 1)
                    cacheDir?.also {
                        try {
                            val file = File("$it${File.separator}$key.png").apply {
                                delete()
                            }
                            FileOutputStream(file).use { os ->
                                drawable.toBitmap(width, height, config).compress(
                                    Bitmap.CompressFormat.PNG,
                                    100,
                                    os
                                )
                            }
                        } catch (e: FileNotFoundException) {
                            UxLog.e("Personalise", TAG, "cacheDrawable FileNotFoundException: ${e.message}")
                        } catch (e: IOException) {
                            UxLog.e("Personalise", TAG, "cacheDrawable IOException: ${e.message}")
                        } catch (e: SecurityException) {
                            UxLog.e("Personalise", TAG, "cacheDrawable SecurityException: ${e.message}")
                        }
                    }
                    // 2 marks the writing of this key as finished
                    PersonalConfigStore.getInstance(PersonalApplication.getAppContext()).putInt(key + "_drawable", 2)
                }
            }
        }
    }

    @JvmStatic
    fun hasCachedDrawable(key: String): Boolean {
        // 2 (or no value) means no write of this key is in progress
        return PersonalConfigStore.getInstance(PersonalApplication.getAppContext()).getInt(key + "_drawable", 2) == 2
    }

    @JvmStatic
    fun loadCachedDrawable(key: String): Drawable? {
        synchronized(DrawableCacheUtil::class.java) {
            // Holding the key's lock makes the read wait for a write in progress; a missing or
            // unreadable file gives null from createFromPath.
            val lock = locks.getOrPut(key) { Any() }
            synchronized(lock) {
                return cacheDir?.let {
                    Drawable.createFromPath("$it${File.separator}$key.png")
                }
            }
        }
    }

    private const val TAG = "DrawableCacheUtil"
}
