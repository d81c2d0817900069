/*
 * Builds the personalisation entry card that shows the current theme's image, and decides which
 * theme-setting screen opening the card should target. buildRequest chooses between a thumbnail
 * from the applied local custom theme and one fetched from the theme content provider. It crops
 * that image by an optional config and layers a top-to-bottom gradient mask over it, or returns
 * default and fallback drawables when no image exists. Loaded images are kept as ConstantState in
 * two volatile fields and also cached under two keys through DrawableCacheUtil. onStart warms
 * these, onStop registers a listener that reloads the image when the theme-change index or flags
 * differ from the last seen values, and onDestroy unregisters it.
 */
package com.oplus.lordenor.personal.ipc

import android.content.ComponentCallbacks
import android.content.ContentProviderClient
import android.content.Intent
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.Drawable.ConstantState
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.oplus.lordenor.common.CustomThemePathUtil
import com.oplus.lordenor.common.IntentUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.personal.PersonalApplication.Companion.appContext
import com.oplus.lordenor.personal.R
import com.oplus.lordenor.personal.RectLayerDrawable
import com.oplus.lordenor.personal.bean.CropConfigEntity
import com.oplus.lordenor.personal.utils.BitmapUtil
import com.oplus.lordenor.personal.utils.CropUtil
import com.oplus.lordenor.personal.utils.CustomThemeUtils
import com.oplus.lordenor.personal.utils.DrawableCacheUtil
import app.config.OplusConfigAccessor as ThemeConfigAccessor
import crop.CropLauncher
import java.io.File
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Extends CropLauncher, overriding its intent resolution, its request building and its onStart,
 * onStop and onDestroy hooks.
 */
class ThemeController : CropLauncher() {

    /**
     * Image state for the local custom theme, which is set only by loadDalmeRexState and by the
     * configuration listener. Holding a ConstantState lets each buildRequest create a fresh
     * Drawable with newDrawable instead of sharing one instance.
     */
    @Volatile
    private var dalmeRexState: ConstantState? = null

    @Volatile
    private var themeState: ConstantState? = null

    /**
     * Non-null once onStop has registered the listener. onStop checks it so the listener is
     * registered at most once.
     */
    private var configCallbacks: ComponentCallbacks? = null
    /**
     * Last seen theme-change flags and index. Both hold -1 only until init reads the real values,
     * and the configuration listener compares new values against them.
     */
    private var themeFlag: Long = -1
    private var themeIndex: Int = -1

    /**
     * Logs only the message of an uncaught exception from the scope, so an exception whose message
     * is null leaves no log entry.
     */
    private val exceptionHandler = object :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.message?.let { UxLog.error("Common", CONTROLLER_NAME, it) }
        }
    }
    /**
     * SupervisorJob keeps one failed load from cancelling the scope or other loads. Work runs on
     * the IO dispatcher, and uncaught errors go to exceptionHandler.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + exceptionHandler)

    companion object {
        private const val TAG = "Personalise"
        private const val CONTROLLER_NAME = "ThemeController"
        private const val KEY_THEME = "key_theme"
        private const val KEY_THEME_UX = "key_theme_ux"
        private const val THEME_PAGE_ADDRESS = "com.oplus.lordenor.ThemeSettingActivity"
        private const val UX_PACKAGE = "com.oplus.lordenor"
        private const val THEME_PACKAGE = "com.heytap.themestore"
        private const val CONTROLLER_START_ACTION = "com.oplus.themestore.action.SET_THEME"
        private const val THEME_BASIC_PACKAGE = "com.oplus.themestore"
        private const val CONTROLLER_START_ACTION_BASIC = "com.oplus.themestore.basic.action.SET_THEME"
        private const val THEME_GET_THUMBNAIL_FUNC = "getThemeThumbnail"
        private const val APPLYING_THUMBNAIL_PNG_PATH = "oplus_theme_image/applying_theme_thumbnail.png"

        // Initialised from a string resource on first use of the companion; loadThumbnailDrawable
        // acquires its provider client by this authority.
        val themeAuthority: String = appContext.resources.getString(R.string.theme_authority)
    }

    /**
     * Captures the theme values of the configuration at construction, so the first configuration
     * change is compared against real values rather than -1.
     */
    init {
        synchronized(this) {
            val config = appContext.resources.configuration
            themeFlag = ThemeConfigAccessor.getThemeChangedFlags(config)
            themeIndex = ThemeConfigAccessor.getThemeChanged(config)
        }
    }

    /**
     * The intent argument is not read. The result is true exactly when copyIntent finds a target.
     */
    override fun canResolve(intent: Intent): Boolean {
        return copyIntent() != null
    }

    @Synchronized
    override fun buildRequest(
        config: CropConfigEntity?,
        offset: CropConfigEntity?,
        isUserIn: Boolean,
    ): RectLayerDrawable? {
        // With isUserIn true and state already held, the loaders return that state without
        // reloading. With isUserIn false they always reload the image.
        val constantState = if (CustomThemeUtils.canUseCustomTheme(appContext)) {
            loadDalmeRexState(false, isUserIn)
        } else {
            loadThemeState(false, isUserIn)
        }
        // No loaded state yields the default and fallback pair with no mask.
        var entryDrawable = constantState?.newDrawable() ?: return RectLayerDrawable(
            getDefaultDrawable(),
            getFallbackDrawable(),
        )
        config?.let {
            // If cropping yields null, the default pair is returned rather than the uncropped
            // image.
            val crop = BitmapUtil.cropDrawable(entryDrawable, CropUtil.computeCropRect(entryDrawable, config))
                ?: return RectLayerDrawable(getDefaultDrawable(),
                    getFallbackDrawable())
            entryDrawable = BitmapDrawable(appContext.resources, crop)
        }
        // The gradient goes in as the third layer, and the second slot is left null.
        val maskDrawable = createGradientDrawable()
        return RectLayerDrawable(entryDrawable, null, maskDrawable)
    }

    /**
     * There are three outcomes: the local theme screen, one of two theme-store targets, or null,
     * which makes canResolve false.
     */
    override fun copyIntent(): Intent? {
        var intent: Intent? = null
        val themeStoreDisabled = CustomThemeUtils.isCustomThemeDisabled(appContext)
        val hasLocalTheme = CustomThemeUtils.hasLocalThemeFiles()
        // When the store is disabled, only the local theme screen can be returned, and only if
        // local theme files exist.
        if (themeStoreDisabled) {
            if (hasLocalTheme) {
                UxLog.debug(TAG, CONTROLLER_NAME, "should jump DalmeRexSettingActivity")
                intent = Intent().apply {
                    setAction(THEME_PAGE_ADDRESS)
                    setPackage(UX_PACKAGE)
                }
            } else {
                UxLog.debug(TAG,
                    CONTROLLER_NAME,
                    "theme store is forbidden and has not inner theme, hide controller")
            }
            return intent
        }
        intent = Intent().apply {
            setPackage(THEME_PACKAGE)
            action = CONTROLLER_START_ACTION
        }
        // Fall back to the basic theme store when the full one is not installed
        if (!IntentUtils.canResolveIntent(appContext, intent)) {
            // This mutates the same intent, so a failed second check discards both targets. For
            // example, if neither store package resolves, the method returns null.
            intent.apply {
                setPackage(THEME_BASIC_PACKAGE)
                action = CONTROLLER_START_ACTION_BASIC
            }
            if (!IntentUtils.canResolveIntent(appContext, intent)) {
                UxLog.error(TAG, CONTROLLER_NAME, "theme page not exsist")
                intent = null
            }
        }
        return intent
    }

    override fun onStart() {
        UxLog.debug(TAG, CONTROLLER_NAME, "initCacheDrawable")
        if (CustomThemeUtils.canUseCustomTheme(appContext)) {
            // The custom-theme image is read from a file synchronously on the caller's thread,
            // whereas the provider load below runs on the IO scope. Passing true, true uses the
            // cached image if there is one and loads the image otherwise.
            loadDalmeRexState(true, true)
        } else {
            scope.launch { loadThemeState(true, true) }
        }
    }

    override fun onStop() {
        // A second onStop is a no-op because the listener already exists.
        configCallbacks?.let { return }
        UxLog.debug(TAG, CONTROLLER_NAME, "registerObserver")
        configCallbacks = object : ComponentCallbacks {
            override fun onConfigurationChanged(config: Configuration) {
                synchronized(this) {
                    val lastThemeFlag = themeFlag
                    val lastThemeChange = themeIndex
                    val currentThemeFlag = ThemeConfigAccessor.getThemeChangedFlags(config)
                    val currentThemeChange = ThemeConfigAccessor.getThemeChanged(config)
                    UxLog.debug(TAG,
                        CONTROLLER_NAME,
                        "configurationChanged--> currentThemeChange:$currentThemeChange  lastThemeChange:$lastThemeChange    currentThemeFlag:$currentThemeFlag   lastThemFlag:${lastThemeFlag}")
                    // A configuration change that alters neither the theme index nor the flags
                    // triggers no reload.
                    if (lastThemeChange == currentThemeChange && lastThemeFlag == currentThemeFlag) {
                        return
                    }
                    // The new values are stored before reloading, so the next change is compared
                    // against them.
                    themeIndex = currentThemeChange
                    themeFlag = currentThemeFlag
                    if (CustomThemeUtils.canUseCustomTheme(appContext)) {
                        UxLog.debug(TAG,
                            CONTROLLER_NAME,
                            "configurationChange restart getDalmeRexDrawable")
                        // Passing isUserIn false forces a fresh read that bypasses the cached
                        // image.
                        dalmeRexState =
                            loadDalmeRexState(false, false)
                    } else {
                        UxLog.debug(TAG,
                            CONTROLLER_NAME,
                            "configurationChange restart getThemeDrawable")
                        // The provider reload runs on the IO scope, so the callback returns before
                        // it finishes.
                        scope.launch {
                            themeState = loadThemeState(false, false)
                        }
                    }
                }
            }

            override fun onLowMemory() {
                UxLog.debug(TAG, CONTROLLER_NAME, "onLowMemory")
            }
        }
        appContext.registerComponentCallbacks(configCallbacks)
    }

    override fun onDestroy() {
        configCallbacks?.let {
            UxLog.debug(TAG, CONTROLLER_NAME, "unRegisterObserver")
            appContext.unregisterComponentCallbacks(it)
        }
    }

    /**
     * Example: with state null and isUserIn true, a cached KEY_THEME image becomes the state and
     * the reload is skipped. If the cache is empty, buildRequest (doInit false) returns null, but
     * onStart (doInit true) loads from the provider.
     */
    @Synchronized
    private fun loadThemeState(
        doInit: Boolean,
        isUserIn: Boolean,
    ): ConstantState? {
        var drawable: Drawable? = null
        if (themeState == null && isUserIn && DrawableCacheUtil.hasCachedDrawable(KEY_THEME)) {
            drawable = DrawableCacheUtil.loadCachedDrawable(KEY_THEME)
            this.themeState = drawable?.constantState
        }
        // Reload from the provider when nothing is cached yet, or always when isUserIn is false
        if (themeState == null && doInit || !isUserIn) {
            drawable = loadThumbnailDrawable()
            // The result is handed to the cache even when it is null.
            DrawableCacheUtil.cacheDrawable(drawable, KEY_THEME)
            this.themeState = drawable?.constantState
        }
        return themeState
    }

    @Synchronized
    private fun loadDalmeRexState(
        doInit: Boolean,
        isUserIn: Boolean,
    ): ConstantState? {
        var drawable: Drawable?
        if (dalmeRexState == null && isUserIn && DrawableCacheUtil.hasCachedDrawable(KEY_THEME_UX)) {
            drawable = DrawableCacheUtil.loadCachedDrawable(KEY_THEME_UX)
            this.dalmeRexState = drawable?.constantState
        }
        // && binds tighter than ||, so this reads (dalmeRexState == null && doInit) || !isUserIn: a
        // call with isUserIn false always reloads, even when state is already held.
        if (dalmeRexState == null && doInit || !isUserIn) {
            drawable = loadAppliedThemeDrawable()
            DrawableCacheUtil.cacheDrawable(drawable, KEY_THEME_UX)
            this.dalmeRexState = drawable?.constantState
        }
        return dalmeRexState
    }

    private fun getDefaultDrawable(): Drawable {
        // The !! throws if the default resource cannot be loaded.
        return androidx.appcompat.content.res.AppCompatResources.getDrawable(appContext,
            R.drawable.personal_drawable_default)!!
    }

    private fun getFallbackDrawable(): Drawable? {
        // This may be null, and buildRequest passes it on as given.
        return androidx.appcompat.content.res.AppCompatResources.getDrawable(appContext, R.drawable.personal_drawable_fallback)
    }

    private fun createGradientDrawable(): Drawable {
        return GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(appContext.getColor(R.color.personal_color_gradient_start),
                appContext.getColor(R.color.personal_color_gradient_end)))
    }

    /**
     * This is a two-step fetch: a provider call returns a Bundle whose "uri" names the image, and
     * a second client opens that uri for reading. The image is then decoded from the file
     * descriptor.
     */
    private fun loadThumbnailDrawable(): Drawable? {
        var parcelFileDescriptor: ParcelFileDescriptor? = null
        var drawable: BitmapDrawable? = null
        var provider: ContentProviderClient? = null
        var provider2: ContentProviderClient? = null
        try {
            provider =
                appContext.contentResolver.acquireUnstableContentProviderClient(themeAuthority)
            val result = provider?.call(THEME_GET_THUMBNAIL_FUNC, null, null)
            val uri = result?.getParcelable<Uri>("uri")
            uri?.let {
                provider2 = appContext.contentResolver.acquireUnstableContentProviderClient(uri)
                parcelFileDescriptor = provider2?.openFile(uri, "r")
                // An undecodable file yields a null bitmap, and then a null drawable.
                val bmp = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor?.fileDescriptor)
                drawable = bmp?.let { BitmapDrawable(it) }
            } ?: run {
                UxLog.error(TAG, CONTROLLER_NAME, "uri is null")
                // The early return still runs the finally block, so the first client is closed.
                return null
            }
        } catch (e: Exception) {
            UxLog.error(TAG, CONTROLLER_NAME, "Theme get drawable error:${e.message}")
        } finally {
            provider?.close()
            parcelFileDescriptor?.close()
            provider2?.close()
        }
        return drawable
    }

    /**
     * The image is read only when the stored theme index and the current theme type agree on being
     * default or non-default. For example, type 0 with index 0, or type 2 with index 3, reads the
     * file, while type 2 with index 0 returns null.
     */
    @Synchronized
    private fun loadAppliedThemeDrawable(): Drawable? {
        var drawable: BitmapDrawable?
        val context = appContext
        val filesDir = context.filesDir.absolutePath
        val filePath = filesDir + "/" + APPLYING_THUMBNAIL_PNG_PATH
        try {
            val themeType = CustomThemePathUtil.getThemeType()
            // This local themeIndex shadows the field of the same name and comes from
            // CustomThemeUtils, not from the configuration.
            val themeIndex = CustomThemeUtils.getCurrentThemeIndex(context)
            // An index of -1 returns null, so the caller falls back to the default card.
            if (themeIndex == -1) {
                UxLog.debug(TAG,
                    CONTROLLER_NAME,
                    "shared-preference themeIndex is $themeIndex, use theme-store drawable")
                return null
            }
            if (themeType.toInt() != 0 && themeIndex == 0) {
                UxLog.debug(TAG,
                    CONTROLLER_NAME,
                    "shared-preference themeIndex is $themeIndex, but is not default theme now")
                return null
            }
            if (themeType.toInt() == 0 && themeIndex != 0) {
                UxLog.debug(TAG,
                    CONTROLLER_NAME,
                    "shared-preference themeIndex is not default theme")
                return null
            }
            val imgFile = File(filePath)
            if (!imgFile.exists()) {
                UxLog.debug(TAG,
                    CONTROLLER_NAME,
                    "getDalmeRexDrawable: $filePath does not exist",)
                return null
            }
            val bitmap = BitmapFactory.decodeFile(filePath)
            if (bitmap == null) {
                UxLog.debug(TAG, CONTROLLER_NAME, "getDalmeRexDrawable: decodeFile return null")
                return null
            }
            drawable = BitmapDrawable(context.resources, bitmap)
        } catch (e: Exception) {
            UxLog.errorWithException(TAG, CONTROLLER_NAME, "getDalmeRexDrawable error: $e", exception = e)
            drawable = null
        }
        return drawable
    }
}
