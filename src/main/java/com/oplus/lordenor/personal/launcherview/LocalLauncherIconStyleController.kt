/*
 * Supplies the personalisation settings entry for launcher icon style. It provides two drawables:
 * a foreground preview and a background. The foreground comes from inflating a preview layout,
 * binding it with imageHelper and rendering the view to a drawable. The background is the default
 * drawable blurred twice under a colour mask; it is cached under a key that depends on the
 * compact-closed state, and the current wallpaper id and night mode are saved with it. onStart
 * registers wallpaper-colour and configuration listeners that rebuild these drawables, onFinish
 * drops stale caches and builds both, and reset unregisters the listeners. The cached states are
 * guarded by the instance monitor.
 */
package com.oplus.lordenor.personal.launcherview

import android.app.WallpaperColors
import android.app.WallpaperManager
import android.content.ComponentCallbacks
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.oplus.lordenor.common.BlurUtils
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.personal.PersonalApplication
import com.oplus.lordenor.personal.PersonalColorIds
import com.oplus.lordenor.personal.PersonalLayoutIds
import com.oplus.lordenor.personal.PersonalStringIds
import com.oplus.lordenor.personal.bean.CropConfigEntity
import com.oplus.lordenor.personal.utils.BitmapUtil
import com.oplus.lordenor.personal.utils.DrawableCacheUtil
import com.oplus.lordenor.personal.utils.PersonalConfigStore
import com.oplus.lordenor.personal.utils.RingingUtils
import app.config.OplusConfigAccessor as ThemeConfigAccessor
import crop.CropDrawableProvider
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui.shape.ListItemController
import app.ixbevio.IconPackFacade
import app.ixbevio.IxbeVioSettings

class LocalLauncherIconStyleController :
    ListItemController(), CropDrawableProvider {

    /**
     * Binds the icon imagery onto the inflated preview view before it is rendered in
     * createPreview.
     */
    private val imageHelper = LaunchIconStyleImageHelper()
    private var iconView: View? = null

    /**
     * Only ConstantStates are kept, so each caller gets its own drawable through newDrawable. They
     * are volatile because the main thread and IO coroutines both touch them.
     */
    @Volatile
    private var fgDrawableState: Drawable.ConstantState? = null

    @Volatile
    private var bgDrawableState: Drawable.ConstantState? = null
    private var colorChangeListener: WallpaperManager.OnColorsChangedListener? = null
    private var configChangeCallbacks: ComponentCallbacks? = null

    /**
     * Only logs failures from coroutines in scope, and logs nothing when the exception has no
     * message.
     */
    private class ExceptionLogger(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.message?.let { UxLog.error("Common", TAG, it) }
        }
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the others, and work runs on the IO
     * dispatcher unless it switches context.
     */
    private val scope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO + ExceptionLogger(CoroutineExceptionHandler))

    private var iconPackName: String? = null
    private var uiMode = 0
    private var iconConfig: Long = 0
    private var themeChange: Int = 0
    private var themeFlag: Long = 0

    /**
     * Snapshots the starting configuration so that onConfigurationChanged can tell whether
     * anything icon-related actually changed.
     */
    init {
        val configuration = PersonalApplication.application().resources.configuration
        synchronized(this) {
            iconPackName = IconPackFacade.getIconPackName(configuration)
            // Keeps only the night bits. For example, a uiMode of 0x21 (night yes, normal type)
            // masks to 0x20.
            uiMode = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            iconConfig = ThemeConfigAccessor.getIxbeVioConfig(configuration)
            themeChange = ThemeConfigAccessor.getThemeChanged(configuration)
            themeFlag = ThemeConfigAccessor.getThemeChangedFlags(configuration)
        }
    }

    override fun getItemKey(): String {
        return "preference_icon_style"
    }

    override fun getTitle(context: Context?): String? {
        return context?.getString(PersonalStringIds.launcherIconStyleTitle)
    }

    override fun getOrder(): Int {
        return 70
    }

    override fun getCategoryKey(): String {
        return "com.oplus.settings.category.ia.personalization"
    }

    /**
     * The settings entry opens the UX guide action inside this package. createActionIntent builds
     * the same intent with a caller-chosen action.
     */
    override fun getIntent(): Intent? {
        val intent = Intent()
        intent.action = ACTION_UX_GUIDE
        intent.setPackage("com.oplus.lordenor")
        return intent
    }

    fun createActionIntent(action: String): Intent {
        val intent = Intent()
        intent.action = action
        intent.setPackage("com.oplus.lordenor")
        return intent
    }


    /**
     * With a non-null parent, inflate attaches the layout and returns the parent itself.
     * createPreview passes null, so it gets the inflated root.
     */
    override fun createView(context: Context?, parent: ViewGroup?): View? {
        return context?.let {
            val view =
                LayoutInflater.from(context).inflate(PersonalLayoutIds.launcherIconStylePreview, parent)
                    ?: return null
            return@let view
        }
    }

    /**
     * Returns null without touching the cache or store when the default drawable cannot become a
     * bitmap.
     */
    private fun createBackgroundDrawable(context: Context): Drawable? {
        val bp = BitmapUtil.drawableToBitmap(RingingUtils.getDefaultDrawable()) ?: return null
        val drawable = buildLayeredIcon(bp)

        // There are separate slots for the compact-closed and open display states. createDrawable
        // picks its slot by the same rule.
        val bgCacheKey =
            if (DisplayUtils.isCompactClosed(context)) "preference_icon_style_bg_inner" else "preference_icon_style_bg_out"

        DrawableCacheUtil.cacheDrawable(drawable, bgCacheKey)
        val cachedId = PersonalConfigStore.getStore(context)
        // Falls back to -1 when no WallpaperManager is available. The stored id is later compared
        // in onFinish and createDrawable to decide whether the background is stale.
        val id = WallpaperManager.getInstance(
            context
        )?.getWallpaperId(WallpaperManager.FLAG_SYSTEM) ?: -1
        cachedId.putInt("launcher_wallpaper_number", id)

        // The saved night mode lets onFinish detect a day/night switch that happened while nothing
        // was listening.
        PersonalConfigStore.getStore(context)
            .putInt("ui_mode_sp", context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        return drawable
    }

    /**
     * The blurred bitmap is the bottom layer and the colour mask is drawn on top of it. The bitmap
     * goes through the blur twice.
     */
    private fun buildLayeredIcon(bp: Bitmap): Drawable {
        val context = PersonalApplication.application()
        val bgColor = context.getColor(PersonalColorIds.launcherIconStyleMask)

        val bg = ColorDrawable(bgColor)
        val bgBp = BlurUtils.blur(context, BlurUtils.blur(context, bp))
        return LayerDrawable(arrayOf(BitmapDrawable(bgBp), bg))
    }

    override fun onStart() {
        val context = PersonalApplication.application()
        // The null checks on both fields keep repeated onStart calls from registering duplicate
        // listeners.
        if (colorChangeListener == null) {
            UxLog.debug("Personalise", TAG, "registerObserver")
            val wallpaperManager = WallpaperManager.getInstance(context)
            val listener =
                WallpaperManager.OnColorsChangedListener { _: WallpaperColors?, which: Int ->
                    if ((which and WallpaperManager.FLAG_SYSTEM) > 0) {
                        UxLog.debug(
                            "Personalise",
                            TAG,
                            "system wallpaper changed and restart get background drawable"
                        )
                        synchronized(this) {
                            // The background is rebuilt at once on the main looper. The preview is
                            // rebuilt later on Main, and only if the theme setting, read on IO, is
                            // enabled.
                            bgDrawableState =
                                createBackgroundDrawable(context)?.constantState
                            scope.launch {
                                if (IxbeVioSettings.isThemeEnabled(context.contentResolver)) {
                                    withContext(Dispatchers.Main) {
                                        createPreview(null, false)
                                    }
                                }
                            }
                        }
                    }
                }
            colorChangeListener = listener
            // The main-looper Handler makes the colour callbacks run on the main thread, where the
            // view is rendered.
            wallpaperManager?.addOnColorsChangedListener(
                listener,
                Handler(Looper.getMainLooper())
            )
        }

        if (configChangeCallbacks == null) {
            configChangeCallbacks = object : ComponentCallbacks {
                override fun onConfigurationChanged(config: Configuration) {
                    synchronized(this@LocalLauncherIconStyleController) {
                        // A day/night switch always rebuilds both the preview and the background.
                        // Any other change only refreshes the preview, and only when an
                        // icon-related value differs.
                        if (config.uiMode and Configuration.UI_MODE_NIGHT_MASK != uiMode) {
                            uiMode = config.uiMode and Configuration.UI_MODE_NIGHT_MASK
                            createPreview(null, false)
                            bgDrawableState =
                                createBackgroundDrawable(context)?.constantState
                        } else {
                            val lastIconPackName = iconPackName
                            val lastIconConfig = iconConfig
                            val lastThemeFlag = themeFlag
                            val lastThemeChange = themeChange
                            val currentIconPackName =
                                IconPackFacade.getIconPackName(config)
                            val currentIconConfig = ThemeConfigAccessor.getIxbeVioConfig(config)
                            val currentThemeChange = ThemeConfigAccessor.getThemeChanged(config)
                            val currentThemeFlag = ThemeConfigAccessor.getThemeChangedFlags(config)
                            UxLog.debug(
                                "Personalise",
                                TAG,
                                "configurationChanged--->" +
                                        "currentIconPackName:$currentIconPackName   lastIconPackName:$lastIconPackName" +
                                        "   currentIconConfig:$currentIconConfig    lastIconConfig:$lastIconConfig" +
                                        "   currentThemeChange:$currentThemeChange    lastThemeChange:$lastThemeChange" +
                                        "   currentThemeFlag:$currentThemeFlag     lastThemeFlag:$lastThemeFlag"
                            )
                            // The new values are stored before the comparison, so the next change
                            // is compared against this configuration.
                            iconPackName = currentIconPackName
                            iconConfig = currentIconConfig
                            themeChange = currentThemeChange
                            themeFlag = currentThemeFlag
                            // TextUtils.equals treats two null names as equal, so a missing icon
                            // pack on both sides counts as unchanged.
                            if (TextUtils.equals(
                                    lastIconPackName,
                                    currentIconPackName
                                ) && lastIconConfig == currentIconConfig &&
                                lastThemeFlag == currentThemeFlag && (lastThemeChange == currentThemeChange)
                            ) {
                                return
                            }
                            createPreview(null, false)
                        }
                    }
                }

                override fun onLowMemory() {
                    UxLog.debug(
                        "Personalise",
                        TAG,
                        "configuration onLowMemory"
                    )
                }
            }.apply { context.registerComponentCallbacks(this) }
        }
    }

    /**
     * Before building, this drops cached drawables that no longer match the current night mode or
     * system wallpaper. Any keys it does not clear are reused by the isFromCompute calls below.
     */
    override fun onFinish() {
        UxLog.debug("Personalise", TAG, "initCacheDrawable")
        val context = PersonalApplication.application()
        val wallpaperManager = WallpaperManager.getInstance(context)
        val newId = wallpaperManager?.getWallpaperId(WallpaperManager.FLAG_SYSTEM) ?: -1
        val newUIMode =
            PersonalApplication.application().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val psUIMode = PersonalConfigStore.getStore(context).getInt("ui_mode_sp", -1)
        UxLog.debug(
            "Personalise",
            TAG,
            "initCacheDrawable--> newUIMode:$newUIMode   PSId:$psUIMode"
        )
        // A mismatch, including -1 when nothing was ever stored, clears all three keys. For
        // example, a stored 0x10 against a current 0x20 clears them.
        if (newUIMode != psUIMode) {
            DrawableCacheUtil.cacheDrawable(null, "preference_icon_style_bg_inner")
            DrawableCacheUtil.cacheDrawable(null, "preference_icon_style_bg_out")
            DrawableCacheUtil.cacheDrawable(null, "preference_icon_style_fg")
        } else {
            val cachedId = PersonalConfigStore.getStore(context)
            val psId = cachedId.getInt("launcher_wallpaper_number", -1)
            UxLog.debug(
                "Personalise",
                TAG,
                "initCacheDrawable--> newId:$newId   PSId:$psId"
            )
            // On a wallpaper change, both background slots are cleared at once. The foreground key
            // is cleared asynchronously, and only while the theme is enabled.
            if (newId != psId) {
                scope.launch {
                    if (IxbeVioSettings.isThemeEnabled(PersonalApplication.application().contentResolver)) {
                        DrawableCacheUtil.cacheDrawable(null, "preference_icon_style_fg")
                    }
                }
                DrawableCacheUtil.cacheDrawable(null, "preference_icon_style_bg_inner")
                DrawableCacheUtil.cacheDrawable(null, "preference_icon_style_bg_out")
            }
        }
        createPreview(null, true)
        createDrawable(null, true)
    }

    /**
     * The view is inflated once and reused. With isFromCompute true an existing state is returned
     * as is; with false the view is rebound and rendered again.
     */
    @Synchronized
    override fun createPreview(entity: CropConfigEntity?, isFromCompute: Boolean): Drawable? {
        if (iconView == null) {
            iconView = createView(PersonalApplication.application(), null)
        }
        val view = iconView ?: return null
        if (fgDrawableState == null && isFromCompute) {
            DrawableCacheUtil.hasCachedDrawable("preference_icon_style_fg")
        }
        if (fgDrawableState == null || !isFromCompute) {
            imageHelper.bindImageView(view)
            fgDrawableState = BitmapUtil.viewToDrawable(view).constantState
        }
        return fgDrawableState?.newDrawable()
    }

    /**
     * Resolves the background in order: the in-memory state, then the cached drawable for the
     * current display slot (only when isFromCompute), and finally a fresh build.
     */
    @Synchronized
    override fun createDrawable(entity: CropConfigEntity?, isFromCompute: Boolean): Drawable? {
        val context = PersonalApplication.application()
        var state = bgDrawableState
        val bgCacheKey =
            if (DisplayUtils.isCompactClosed(context)) "preference_icon_style_bg_inner" else "preference_icon_style_bg_out"
        if (state == null) {
            if (isFromCompute && DrawableCacheUtil.hasCachedDrawable(bgCacheKey)) {
                DrawableCacheUtil.loadCachedDrawable(bgCacheKey)?.let {
                    bgDrawableState = it.constantState
                }
            }
        }
        if (bgDrawableState == null) {
            bgDrawableState = createBackgroundDrawable(context)?.constantState
        } else if (!isFromCompute) {
            // Rebuild the background when the system wallpaper differs from the one it was made from
            val wallpaperManager = WallpaperManager.getInstance(context)
            val psId = PersonalConfigStore.getStore(context).getInt(
                "launcher_wallpaper_number"
            )
            val id = wallpaperManager?.getWallpaperId(WallpaperManager.FLAG_SYSTEM)
            // id is null when there is no WallpaperManager, and null never equals the stored Int,
            // so that case also rebuilds.
            if (id != psId) {
                bgDrawableState = createBackgroundDrawable(context)?.constantState
            }
        }
        return bgDrawableState?.newDrawable()
    }

    /**
     * Undoes both registrations made in onStart. Each removal runs only when its listener was
     * created.
     */
    override fun reset() {
        colorChangeListener?.apply {
            UxLog.debug("Personalise", TAG, "unRegisterObserver")
            val wallpaperManager =
                WallpaperManager.getInstance(PersonalApplication.application())
            wallpaperManager?.removeOnColorsChangedListener(this)
        }
        configChangeCallbacks?.apply { PersonalApplication.application().unregisterComponentCallbacks(this) }
    }

    /**
     * No placeholder is shown while the drawables are being produced.
     */
    override fun getPlaceholder(): Drawable? = null

    companion object {
        private const val TAG = "LauncherIconStyleController"
        private const val ACTION_UX_GUIDE = "com.oplus.lordenor.icon.ACTION_UX_GUIDE_ACTIVITY"
    }
}
