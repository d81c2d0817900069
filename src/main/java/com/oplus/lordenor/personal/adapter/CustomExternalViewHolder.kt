/*
 * Shows one card whose image is a stick wallpaper, read as a WebP file and handed to Glide. Each
 * bind calls loadGlideBuilder first, which decides whether the image needs reloading. It compares
 * the stick wallpaper now on screen, or a randomly picked one, with the name it cached last time.
 * bind then loads the new request into the card or shows the placeholder. stickWallpaperName and
 * glideBuilder carry state from one bind to the next.
 */
package com.oplus.lordenor.personal.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.oplus.lordenor.common.ScaleTouchHelper
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.personal.R
import com.oplus.lordenor.personal.bean.BaseDto
import com.oplus.wallpaper.sdk.StickWallpaperFileUtils
import com.oplus.webp.decoder.WebpDrawable
import com.oplus.webp.decoder.WebpDrawableTransformation
import com.oplus.wrapper.os.UserHandle
import wallpaper.launch.LaunchWallpaperUtils

class CustomExternalViewHolder(
    private val context: Context,
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    LayoutInflater.from(context).inflate(R.layout.personal_layout_res08, parent, false)
) {
    /**
     * Name last loaded into glideBuilder; when the same name comes up again, the reload is
     * skipped.
     */
    private var stickWallpaperName: String? = null
    private val gifView: ImageView = itemView.findViewById(R.id.personal_external_gif)
    /**
     * Set inside the WebP load callback and read by bind; null makes bind show the placeholder.
     */
    private var glideBuilder: RequestBuilder<Drawable>? = null

    /**
     * Returns true when bind should apply glideBuilder. For example, with "a" cached and stick
     * wallpaper "a" showing, it returns false. With "a" cached and no stick wallpaper showing, it
     * also returns false. On the first bind with nothing showing, it picks a random name and loads
     * it.
     */
    fun loadGlideBuilder(): Boolean {
        val oplusWallpaperInfo = LaunchWallpaperUtils.getOplusWallpaperInfo(UserHandle.myUserId())
        var stickName: String? = null
        if (StickWallpaperFileUtils.isStickWallpaperShowing(oplusWallpaperInfo)) {
            UxLog.debugWithException(
                TAG,
                "CustomExternalViewHolder",
                "loadGlideBuilder is stick showing"
            )
            // A theme-store path in this setting clears both cached values, so bind shows the
            // placeholder.
            Settings.System.getString(context.contentResolver, "colorful_change_live_wallpaper")?.let { filePath ->
                if (filePath.contains("themestore")) {
                    UxLog.debugWithException(
                        TAG,
                        "CustomExternalViewHolder",
                        "loadGlideBuilder stick from themstore: ${stickWallpaperName != null}"
                    )
                    glideBuilder = null
                    stickWallpaperName = null
                    return true
                }
            }
            // Reads the wallpaper info a second time rather than reusing oplusWallpaperInfo.
            stickName = StickWallpaperFileUtils.getCurrentStickWallpaperName(
                context,
                LaunchWallpaperUtils.getOplusWallpaperInfo(UserHandle.myUserId())
            )

            stickWallpaperName?.let{
                if(it == stickName) {
                    UxLog.debugWithException(
                        TAG,
                        "CustomExternalViewHolder",
                        "loadGlideBuilder stick is same: $stickName"
                    )
                    return false  //不用刷新
                }
            }
            stickName?.let {
                stickWallpaperName = stickName
            }
        }

        // stickName stays null when no stick wallpaper is showing, or when the showing one has no
        // current name.
        if (null == stickName && stickWallpaperName == null) {
            try {
                // Any failure is swallowed, leaving the name null for loadWebpFileInputStream
                // below.
                stickWallpaperName = StickWallpaperFileUtils.getRandomStickWallpaperName()
            } catch (e: Exception) {
            }
        }else if(null == stickName) {
            UxLog.debugWithException(
                TAG,
                "CustomExternalViewHolder",
                "loadGlideBuilder not stick is same: $stickWallpaperName"
            )
            return false //不用刷新
        }

        val transformation = CenterInside()
        // glideBuilder changes only if this callback runs; otherwise the earlier builder stays in
        // place. Disk caching is off and CenterInside applies to both static and WebP drawables.
        StickWallpaperFileUtils.loadWebpFileInputStream(
            stickWallpaperName,
            0
        ) { file, fileStream ->
            glideBuilder = Glide.with(context)
                .load(fileStream.readAllBytes()).diskCacheStrategy(DiskCacheStrategy.NONE)
                .optionalTransform(transformation).optionalTransform(
                    WebpDrawable::class.java,
                    WebpDrawableTransformation(transformation)
                )
            file.close()
        }
        return true
    }

    fun bind(position: Int, entity: BaseDto, itemClick: (View, BaseDto) -> Unit) {
        // Skips touching gifView when nothing changed, so the image already shown is kept.
        if(loadGlideBuilder()){
            glideBuilder?.into(gifView) ?: gifView.setImageResource(R.drawable.placeholder)
        }
        ScaleTouchHelper.applyPressScale(this.itemView)
        // itemClick runs right away during binding, not when the card is tapped.
        itemClick.invoke(this.itemView, entity)
    }

    companion object {
        private const val TAG = "Personalise"
    }
}
