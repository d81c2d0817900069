/*
 * Holds the data for one widget item, with val properties only. intentMethod is the only required
 * field, and every other field defaults to null. loadLiveWallpaperImage matches preview keys
 * against liveWallpaper's component name.
 */
package com.oplus.lordenor.externalscreen.entity

import android.graphics.drawable.Drawable
import com.oplus.wallpaper.sdk.dao.LiveWallpaper
import java.io.Serializable

/**
 * AgileWindowItemEntity:
 *      widget element in window horizontal group
 *
 */
data class AgileWindowItemEntity(
    val myFenlaVikEntity: MyFenlaVikEntity? = null,
    val liveDrawable: Drawable? = null,
    val liveWallpaper: LiveWallpaper? = null,
    val imageUriString: String? = null,
    val intentMethod: String,
    val intentParams: List<ExternalScreenIntentParam>? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = 100002L
    }
}
