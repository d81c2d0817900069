/*
 * Process-wide cache of theme preview bitmaps keyed by string; the backing ConcurrentHashMap is
 * created on first access through getThemePreviewCache, and every method goes through that
 * accessor, so all threads share one map.
 */
package com.oplus.lordenor.theme.cache

import android.graphics.Bitmap
import com.oplus.lordenor.common.UxLog
import java.util.concurrent.ConcurrentHashMap

object DalmeRexImageCache {
    private val themePreviewCache = lazy { ConcurrentHashMap<String, Bitmap>() }

    fun clear() {
        UxLog.debugWithException("Theme", "DalmeRexImageCache", "clear cache")
        getThemePreviewCache().clear()
    }

    fun getBitmap(imgKey: String): Bitmap? {
        return getThemePreviewCache()[imgKey]
    }

    /**
     * Returns the live map itself, so callers can add or remove entries without going through
     * putBitmap.
     */
    fun getThemePreviewCache(): ConcurrentHashMap<String, Bitmap> {
        return themePreviewCache.value
    }

    fun containsBitmap(imgKey: String): Boolean {
        return getThemePreviewCache().containsKey(imgKey)
                && getThemePreviewCache()[imgKey] != null
    }

    fun putBitmap(imgKey: String, img: Bitmap) {
        getThemePreviewCache()[imgKey] = img
    }
}
