/*
 * Picks a preview image for a widget thumbnail by matching a wallpaper identifier against a map of
 * preview files, shows the match with Glide, and otherwise falls back to a tinted vector icon.
 * Each of the four load methods chooses a region code, asks WallpaperPreviewFileUtil for a map of
 * keys to file paths, and scans that map in iteration order. The first match is loaded from disk
 * with disk caching turned off. An empty map or a scan with no match ends in applyDefaultIcon. The
 * constructor's style chooses which icon variant that fallback uses, and context is used both for
 * Glide and for resolving colours and resources.
 */
package com.oplus.lordenor.externalscreen.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.core.graphics.drawable.toBitmap
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.oplus.lordenor.common.DeviceUtils
import com.oplus.lordenor.externalscreen.entity.AgileWindowItemEntity
import com.oplus.wallpaper.sdk.ImageProcess
import resources.ColorResources
import resources.IconResources
import app.fenlavik.WallpaperPreviewFileUtil
import java.io.File
import java.util.Locale

/**
 * style is read only in applyDefaultIcon, where the value 2 selects the wrapped square icon.
 */
class WidgetImageLoader(
    private val style: Int,
    private val context: Context
) {
    companion object

    fun loadLiveWallpaperImage(
        itemData: AgileWindowItemEntity,
        agileWallpaper: Drawable,
        widgetImg: ImageView
    ) {
        // Export builds query the fixed region "EXP", and other builds use the default locale's
        // country code.
        val device = if (DeviceUtils.isExportBuild()) {
            "EXP"
        } else {
            Locale.getDefault().country
        }

        val livePreviewFiles = WallpaperPreviewFileUtil.getCommonLivePreviewFiles(device)

        if (livePreviewFiles.isEmpty()) {
            applyDefaultIcon(agileWallpaper, widgetImg)
            return
        }

        // Only keys with exactly three underscore-separated parts are used, and their third part
        // must appear in the live wallpaper's component short class name. For example, key
        // "a_b_Foo" matches a short class name of ".FooService". If liveWallpaper or its component
        // is null, the ?. chain yields null, which is not == true, so nothing matches.
        livePreviewFiles.entries.forEach { (key, value) ->
            val split = key.split("_")
            if (split.size == 3 && itemData.liveWallpaper?.wallpaperComponentName?.
                shortClassName?.contains(split[2]) == true) {
                Glide.with(context).load(
                    Uri.fromFile(File(value)).toString()
                )
                    .downsample(DownsampleStrategy.DEFAULT)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(widgetImg)
                // Because forEach is inline, this return leaves the whole method, so the first
                // match wins and the default icon below is skipped. Glide finishes the load
                // asynchronously after the method has returned.
                return
            }
        }
        applyDefaultIcon(agileWallpaper, widgetImg)
    }

    fun loadBaseImage(imageUriString: String?, agileWallpaper: Drawable, widgetImg: ImageView) {
        val device = if (DeviceUtils.isExportBuild()) {
            "EXP"
        } else {
            Locale.getDefault().country
        }

        val gifWallpaperFiles = WallpaperPreviewFileUtil.getGifWallpaperFiles(device)

        if (gifWallpaperFiles.isEmpty()) {
            applyDefaultIcon(agileWallpaper, widgetImg)
            return
        }

        // A key matches when it occurs anywhere in imageUriString, so map order decides between
        // several matching keys. A null imageUriString matches nothing and ends in the default
        // icon.
        gifWallpaperFiles.entries.forEach { (key, value) ->
            if (imageUriString != null && imageUriString.contains(key)) {
                Glide.with(context).load(
                    Uri.fromFile(File(value)).toString()
                )
                    .downsample(DownsampleStrategy.DEFAULT)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(widgetImg)
                return
            }
        }
        applyDefaultIcon(agileWallpaper, widgetImg)
    }

    fun loadFallbackImage(imageUriString: String?, agileWallpaper: Drawable, widgetImg: ImageView) {
        // Unlike the other loaders, export builds here pass "EN" instead of "EXP" to the lookup.
        val device = if (DeviceUtils.isExportBuild()) {
            "EN"
        } else {
            Locale.getDefault().country
        }

        val stickWallpaperFiles = WallpaperPreviewFileUtil.getStickWallpaperFiles(device)

        if (stickWallpaperFiles.isEmpty()) {
            applyDefaultIcon(agileWallpaper, widgetImg)
            return
        }

        // Uses the same substring rule as loadBaseImage, applied to the stick wallpaper files.
        stickWallpaperFiles.entries.forEach { (key, value) ->
            if (imageUriString != null && imageUriString.contains(key)) {
                Glide.with(context).load(
                    Uri.fromFile(File(value)).toString()
                )
                    .downsample(DownsampleStrategy.DEFAULT)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(widgetImg)
                return
            }
        }

        // If no matching file is found
        applyDefaultIcon(agileWallpaper, widgetImg)
    }

    fun loadWidgetImage(imageUriString: String?, agileWallpaper: Drawable, widgetImg: ImageView) {
        val device = if (DeviceUtils.isExportBuild()) {
            "EXP"
        } else {
            Locale.getDefault().country
        }

        val stickWallpaperFiles = WallpaperPreviewFileUtil.getCommonPreviewFiles(device)

        if (stickWallpaperFiles.isEmpty()) {
            applyDefaultIcon(agileWallpaper, widgetImg)
            return
        }

        stickWallpaperFiles.entries.forEach { (key, value) ->
            val isMatch = if (key.contains("_")) {
                // Extract package name from key
                val packageName = key.split("_")[0]
                if (imageUriString != null) {
                    // Check if the part after packageName (or the whole string, if packageName is absent) is exactly 4 characters
                    val remainingPart = imageUriString.substringAfter(packageName)
                    remainingPart.length == 4
                } else {
                    false
                }
            } else {
                // If no _ found, check if key exists as substring
                imageUriString?.contains(key) == true
            }
            // The first key that matches is loaded, and the return below stops the scan.
            if (isMatch) {
                Glide.with(context).load(
                    Uri.fromFile(File(value)).toString()
                )
                    .downsample(DownsampleStrategy.DEFAULT)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(widgetImg)
                return
            }
        }

        applyDefaultIcon(agileWallpaper, widgetImg)
    }

    // Apply default icon to the widget
    fun applyDefaultIcon(agileWallpaper: Drawable, widgetImg: ImageView) {
        // The wallpaper is rendered to a bitmap so that ImageProcess can rate its brightness.
        val drawable = agileWallpaper.toBitmap()
        val brightnessValue: Int = ImageProcess.getBitmapBrightnessValue(drawable)

        // A brightness of 210 or more, for example 230, tints the icon with EXP_TITLE_COLOR. Any
        // lower value, such as 120, tints it white.
        val bgColor = if (brightnessValue >= 210) {
            context.getColor(ColorResources.EXP_TITLE_COLOR)
        } else {
            Color.WHITE
        }

        // Set the icon; style 2 uses the wrapped square variant
        var defaultIconRes = IconResources.AGILE_WINDOW_IC_WIDGET
        if (style == 2) {
            defaultIconRes = IconResources.AGILE_WINDOW_IC_WIDGET_WRAPPED_SQUARE
        }

        // VectorDrawableCompat.create may return null. In that case the ?. skips tinting, and
        // setImageDrawable(null) leaves the view empty.
        val iconDrawable = VectorDrawableCompat.create(context.resources, defaultIconRes, null)
        iconDrawable?.setTint(bgColor)
        widgetImg.setImageDrawable(iconDrawable)
    }
}
