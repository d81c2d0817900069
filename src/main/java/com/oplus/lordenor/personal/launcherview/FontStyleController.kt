/*
 * Supplies a preview image of the font display item and caches the rendered picture on disk
 * separately for day and night mode. uiMode holds the night-mode bits: it is set at construction
 * and updated by the component callbacks that onStart registers and reset removes. On a mode
 * change those callbacks re-render the preview. onFinish and createPreview load the cached image,
 * keyed by the preference key plus uiMode, into cachedConstantState. createPreview renders getView
 * whenever nothing is cached or useCache is false.
 */
package com.oplus.lordenor.personal.launcherview

import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import app.ui.shape.DisplayUtils
import com.oplus.settingstilelib.settings.FontDisplayItemController
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.personal.PersonalApplication
import com.oplus.lordenor.personal.PersonalColorIds
import com.oplus.lordenor.personal.bean.CropConfigEntity
import com.oplus.lordenor.personal.utils.BitmapUtil
import com.oplus.lordenor.personal.utils.DrawableCacheUtil
import crop.CropDrawableProvider

class FontStyleController : FontDisplayItemController(), CropDrawableProvider {
    private val context: Context = PersonalApplication.getAppContext()
    /**
     * This is shared by every preview handed out, and each caller receives its own newDrawable
     * copy.
     */
    private var cachedConstantState: Drawable.ConstantState? = null
    /**
     * It holds only the UI_MODE_NIGHT_MASK bits, which make the cache key suffix: for example
     * "preference_font_display_32" in night mode and "_16" in day mode.
     */
    private var uiMode: Int = 0
    private var componentCallbacks: ComponentCallbacks? = null

    companion object {
        private const val PREFERENCE_FONT_DISPLAY = "preference_font_display"
    }

    init {
        var configuration = PersonalApplication.getAppContext().resources.configuration
        // This uses the same lock as the configuration callback, so uiMode is not read
        // half-updated.
        synchronized(this) {
            uiMode = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        }
    }

    override fun onStart() {
        // The guard keeps repeated onStart calls from registering more than once until reset
        // clears it.
        if (componentCallbacks == null) {
            componentCallbacks = object : ComponentCallbacks {
                override fun onConfigurationChanged(configuration: Configuration) {
                    synchronized(this@FontStyleController) {
                        // Only a change in night mode triggers work, and all other configuration
                        // changes are ignored.
                        if ((configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) != uiMode) {
                            uiMode = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

                            // useCache false forces a fresh render, which overwrites the disk
                            // cache entry for the new mode.
                            createPreview(null, false)
                        }
                    }
                }

                override fun onLowMemory() {
                    UxLog.debug("Personalise", "FontStyleController", "configuration onLowMemory")
                }
            }
            PersonalApplication.getAppContext().registerComponentCallbacks(componentCallbacks)
        }
    }

    override fun onFinish() {
        // 尚未加载时，从磁盘读取已缓存的预览图
        UxLog.debug("Personalise", "FontStyleController", "initCacheDrawable")
        // An already loaded state is kept, and the disk key follows the current uiMode.
        if (cachedConstantState == null) {
            if (DrawableCacheUtil.hasCachedDrawable("${PREFERENCE_FONT_DISPLAY}_$uiMode")) {
                cachedConstantState = DrawableCacheUtil.loadCachedDrawable("${PREFERENCE_FONT_DISPLAY}_$uiMode")?.constantState
            }
        }
    }

    override fun createDrawable(cropConfig: CropConfigEntity?, useCache: Boolean): Drawable {
        // The colour depends only on the current night mode; cropConfig and useCache are ignored.
        return if (!DisplayUtils.isNightMode(context)) {
            ColorDrawable(context.getColor(PersonalColorIds.previewBackground))
        } else {
            ColorDrawable(Color.BLACK)
        }
    }

    override fun getPlaceholder(): Drawable? {
        return if (DisplayUtils.isNightMode(context)) {
            ColorDrawable(context.getColor(PersonalColorIds.nightPlaceholder))
        } else {
            // In day mode there is no placeholder.
            return null
        }
    }

    override fun createPreview(cropConfig: CropConfigEntity?, useCache: Boolean): Drawable? {

        //如果缓存没查到
        if (cachedConstantState == null) {
            // With useCache false the disk cache is not read at all.
            if (useCache) {

                // 从磁盘加载缓存的Drawable
                if (DrawableCacheUtil.hasCachedDrawable("${PREFERENCE_FONT_DISPLAY}_$uiMode")) {
                    cachedConstantState = DrawableCacheUtil.loadCachedDrawable("${PREFERENCE_FONT_DISPLAY}_$uiMode")?.constantState
                }
            }

        }

        //缓存不可用或不使用缓存时，重新生成预览图
        if (cachedConstantState == null || !useCache) {
            // The view is built with no parent and drawn into a bitmap-backed drawable.
            val viewLayout = getView(context, null)
            val drawable = BitmapUtil.viewToDrawable(viewLayout)

            //将新的Drawable缓存到磁盘
            DrawableCacheUtil.cacheDrawable(drawable, "${PREFERENCE_FONT_DISPLAY}_$uiMode")
            cachedConstantState = drawable.getConstantState()
        }

        // The result is null only when the rendered drawable exposed no constant state.
        return if (cachedConstantState != null) cachedConstantState!!.newDrawable()
        else return null
    }

    override fun reset() {

        // The callback is unregistered only if registered, and it is cleared so the next onStart
        // registers again.
        if (componentCallbacks !=null){
            PersonalApplication.getAppContext().unregisterComponentCallbacks(componentCallbacks)
            componentCallbacks = null
        }

    }
}
