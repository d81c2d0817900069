/*
 * Picks a drawable to show the current wallpaper at launch. Pads delegate to HomeWallpaperLoader.
 * Other devices try a fallback chain that stops at the first hit: the small thumbnail resource
 * from the live wallpaper's metadata, which is tried only when the display is compact and closed;
 * then an image streamed from the metadata's thumbnail_uri through a content provider; then
 * WallpaperInfo.loadThumbnail, but only if it is a BitmapDrawable; and last the WallpaperManager
 * drawable or a solid default colour. getOplusWallpaperInfo is a separate reflective lookup that
 * this chain does not use.
 */
package wallpaper.launch

import android.app.WallpaperInfo
import android.app.WallpaperManager
import android.content.ContentProviderClient
import android.content.Context
import android.content.pm.ServiceInfo
import android.content.res.AssetFileDescriptor
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import com.oplus.lordenor.common.CommonResIdsB
import com.oplus.lordenor.common.DeviceUtils
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.common.UxLog
import home.HomeWallpaperLoader
import java.io.IOException
import java.io.InputStream

object LaunchWallpaperUtils {

    fun loadLaunchDrawable(context: Context): Drawable {
        val wallpaperManager = WallpaperManager.getInstance(context)
        return if (DeviceUtils.isPad) {
            val wallpaperInfo = wallpaperManager.wallpaperInfo
            HomeWallpaperLoader.loadHomeWallpaper(context, wallpaperInfo)
        } else {
            // A null WallpaperInfo means no live wallpaper is set, so the static image is decoded
            // directly.
            val wallpaperInfo = wallpaperManager.wallpaperInfo ?: return decodeWallpaper(
                context,
                wallpaperManager
            )

            // 1. 尝试通过 thumbnail_small_uri 使用 AppSmallThumbnailDrawable
            var launchDrawable: Drawable? = null
            if (DisplayUtils.isCompactClosed(context)) {
                launchDrawable = getThumbnailDrawable(context, wallpaperInfo)
            }
            if (launchDrawable != null) return launchDrawable
            // 2. 尝试通过 thumbnail_uri 获取缩略图
            val thumbnailDrawable = loadThumbnailDrawable(context)
            if (thumbnailDrawable != null) return thumbnailDrawable
            // 3. 尝试通过 loadThumbnail 使用 thumbnail，默认。
            val loadThumbnailDrawable = wallpaperInfo.loadThumbnail(context.packageManager)
            // Thumbnails that are not BitmapDrawable are skipped and fall through to the decoded
            // wallpaper.
            if (loadThumbnailDrawable is BitmapDrawable) return loadThumbnailDrawable

            decodeWallpaper(context, wallpaperManager)
        }
    }

    private fun decodeWallpaper(context: Context, wallpaperManager: WallpaperManager): Drawable {
        UxLog.debugWithException("Common", "LaunchWallpaperUtils", "wallpaperManager begin")
        var drawable: Drawable? = null
        try {
            // If reading the drawable fails, the error is logged and the solid colour below is
            // used instead.
            drawable = wallpaperManager.drawable
        } catch (exception: Exception) {
            UxLog.errorWithException(
                "Common",
                "LaunchWallpaperUtils",
                "decodeWallpaper occur error : $exception"
            )
        }
        UxLog.debugWithException("Common", "LaunchWallpaperUtils", "wallpaperManager end")
        if (drawable == null) {
            drawable = ColorDrawable(context.getColor(CommonResIdsB.defaultWallpaperColor))
            // The bounds are a square whose two sides both equal the screen width in pixels.
            drawable.setBounds(0, 0, context.resources.displayMetrics.widthPixels, context.resources.displayMetrics.widthPixels)
        }
        return drawable
    }

    // 通过 OplusWallpaperManager 反射获取 WallpaperInfo。
    fun getOplusWallpaperInfo(displayId: Int, flag: Int = 32): WallpaperInfo? {
        // Pads return null without trying the reflective lookup.
        if (DeviceUtils.isPad) return null // 手动规避一下
        var wallpaperInfo: WallpaperInfo? = null
        try {
            val clazz = Class.forName("android.app.OplusWallpaperManager")
            val getWallpaperInfoMethod = clazz.getDeclaredMethod(
                "getWallpaperInfo",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType
            )
            getWallpaperInfoMethod.isAccessible = true
            // The receiver is null, so the method is called as a static method. A result that is
            // not a WallpaperInfo leaves the return value null.
            val result = getWallpaperInfoMethod.invoke(null, displayId, flag)
            if (result is WallpaperInfo) {
                wallpaperInfo = result
            }
        } catch (e: ClassNotFoundException) {
            UxLog.debugWithException("Common", "LaunchWallpaperUtils", "getLaunchWallpaper: ClassNotFoundException: ${e.message}")
        } catch (e: NoSuchMethodException) {
            UxLog.debugWithException("Common", "LaunchWallpaperUtils", "getLaunchWallpaper: NoSuchMethodException: ${e.message}")
        } catch (e: SecurityException) {
            UxLog.debugWithException("Common", "LaunchWallpaperUtils", "getLaunchWallpaper: SecurityException: ${e.message}")
        }
        return wallpaperInfo
    }

    fun getThumbnailDrawable(context: Context, info: WallpaperInfo?): Drawable? {
        var loadedThumb: Drawable? = null
        if (info != null) {
            val serviceInfo: ServiceInfo? = info.serviceInfo
            if (serviceInfo != null) {
                // The value is read as an integer resource id with a default of -1. Only positive
                // ids are loaded, so a missing key or a missing bundle yields null.
                val smallResIdLight = serviceInfo.metaData?.getInt("thumbnail_small_uri", -1) ?: -1
                if (smallResIdLight > 0) {
                    val pkgManager = context.packageManager
                    loadedThumb = pkgManager.getDrawable(
                        serviceInfo.packageName,
                        smallResIdLight,
                        serviceInfo.applicationInfo
                    )
                }
            }
        }
        return loadedThumb
    }

    /**
     * 获取壁纸缩略图
     */
    private fun loadThumbnailDrawable(context: Context): Drawable? {
        val wallpaperManager = WallpaperManager.getInstance(context)
        val info = wallpaperManager.wallpaperInfo
        if (info != null) {
            val metaData = info.serviceInfo.metaData
            if (metaData != null) {
                val thumbnailUriStr = metaData.getString("thumbnail_uri")
                UxLog.infoWithException("Common", "LaunchWallpaperUtils", "getWallpaperThumbnail: $thumbnailUriStr")

                if (!TextUtils.isEmpty(thumbnailUriStr)) {
                    var `is`: InputStream? = null
                    var client: ContentProviderClient? = null
                    var afd: AssetFileDescriptor? = null
                    try {
                        val url = Uri.parse(thumbnailUriStr)
                        // A null client or a null file descriptor ends the lookup with null. The
                        // finally block still closes whatever was opened.
                        client = context.contentResolver.acquireUnstableContentProviderClient(url)
                        if (client == null) {
                            return null
                        }
                        afd = client.openAssetFile(url, "r")
                        if (afd == null) {
                            return null
                        }
                        `is` = afd.createInputStream()
                        // Bytes that cannot be decoded give null rather than an empty drawable.
                        val bitmap = BitmapFactory.decodeStream(`is`) ?: return null
                        return BitmapDrawable(context.resources, bitmap)
                    } catch (e: Exception) {
                        // After the failure is logged, control goes through the finally block and
                        // reaches the final return null.
                        UxLog.errorWithException("Common", "LaunchWallpaperUtils", "getWallpaperThumbnail: e = $e")
                    } finally {
                        // The stream is closed first, then the client and then the descriptor.
                        // Only a stream close failure is caught and logged here.
                        try {
                            if (`is` != null) {
                                `is`.close() // close stream
                            }
                        } catch (e: IOException) {
                            UxLog.errorWithException("Common", "LaunchWallpaperUtils", "getWallpaperThumbnail ioe: ${e.message}", exception = e)
                        }
                        client?.close() // close client
                        afd?.close() // close afd
                    }
                }
            }
        }
        return null
    }
}
