/*
 * Holds the color picker's state: the color config, the chosen preview item, the two-tone flag and
 * wallpaper data, and publishes it through LiveData. Only the first call to initByWallpaper or
 * initBySystemConfig takes effect. Both methods are synchronized and return early once initState
 * has left its uninitialized value. Each one sets colorConfig, pushes it to configLiveData,
 * prepares colorManager and then calls refreshChosenItems, which maps the config onto
 * itemChosenState. Later, checkConfigChanged rereads the system config and applies it when it
 * differs.
 */
package com.oplus.lordenor.vallerel.viewmodel

import android.app.WallpaperColors
import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.Settings
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.oplus.lordenor.common.DeviceUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.vallerel.bean.ColorConfig
import com.oplus.lordenor.vallerel.bean.ItemChosenState
import com.oplus.lordenor.vallerel.bean.ValleRelManager
import com.oplus.lordenor.vallerel.util.MaterialIndexHelper
import com.oplus.lordenor.vallerel.util.ValleRelConfigHelper
import com.oplus.lordenor.vallerel.util.ValleRelPrefsUtil
import com.oplus.lordenor.vallerel.util.ValleRelUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class ValleRelViewModel : ViewModel() {

    companion object {
        /**
         * Values for wallpaperType, which defaults to STATIC_WALLPAPER.
         */
        const val PICTURE_WALLPAPER = 1
        const val STATIC_WALLPAPER = 2
        const val LIVE_WALLPAPER = 3
        // no init
        const val INITIAL_STATE_UNINITIALIZED = 0
        // init by config
        const val INITIAL_STATE_BY_CONFIG = 1
        // init by wallpaper
        const val INITIAL_STATE_BY_WALLPAPER = 2
    }

    /**
     * Changed in place through setTo, so references to this object stay valid after each update.
     */
    val colorConfig = ColorConfig(0, 0)
    /**
     * Holds a separate ColorConfig object. Changing that object in place, as checkConfigChanged
     * does, does not notify observers.
     */
    val configLiveData = MutableLiveData<ColorConfig>()

    val colorManager = ValleRelManager()

    // curPage initial state
    var initState = INITIAL_STATE_UNINITIALIZED

    // prefs state
    var prefsEnabled = false

    // current theme has custom material color
    var limitedColorEnabled = false

    var dirty = false

    // set when a pick switches two tone on or off
    var isTwoToneChanged = false

    // two tone enabled
    var twoTone = false

    // preview item chosen state
    val itemChosenState = ItemChosenState()

    val initDoneLiveData = MutableLiveData<Boolean>()

    val flagLiveData = MutableLiveData(false)

    val resultLiveData = MutableLiveData<Boolean>()

    val itemCountLiveData = MutableLiveData(6)

    // wallpaper information
    var wallpaperType = STATIC_WALLPAPER
    /**
     * Decoded from the image URI in initByWallpaper and preferred by getWallpaperColors.
     */
    var wallpaperBitmap: Bitmap? = null

    var scale = 1.0f

    /**
     * 获取壁纸颜色
     */
    fun getWallpaperColors(context: Context): WallpaperColors? {
        var colors: WallpaperColors? = null
        // A bitmap with a positive size gives colors taken from the bitmap. A zero-sized bitmap,
        // no bitmap, or a null result falls back to the system wallpaper's colors.
        wallpaperBitmap?.let {
            colors = if (it.width > 0 && it.height > 0) {
                WallpaperColors.fromBitmap(it)
            } else {
                WallpaperManager.getInstance(context)?.getWallpaperColors(WallpaperManager.FLAG_SYSTEM)
            }
        }
        return colors ?: WallpaperManager.getInstance(context)?.getWallpaperColors(WallpaperManager.FLAG_SYSTEM)
    }

    @Synchronized
    fun initByWallpaper(
        context: Context,
        wallpaperType: Int,
        imageUri: Uri?,
        type: Int,
        index: Int,
        twoToneValue: Int,
        customColor: Int,
        selfSelectColors: IntArray
    ) {
        if (initState != INITIAL_STATE_UNINITIALIZED) {
            UxLog.info(
                "Color",
                "ValleRelViewModel",
                "has initColorConfig before, ignore"
            )
            return
        }
        UxLog.info(
            "Color",
            "ValleRelViewModel",
            "initByWallpaper type=$type ,index=$index ,twoTone=$twoToneValue ,customColor=${
                String.format("%02X", customColor)
            },selfSelectColors=${
                selfSelectColors.joinToString(transform = {
                    String.format("%02X", it)
                })
            }"
        )
        this.wallpaperType = wallpaperType
        val config = ColorConfig(type, index)
        colorConfig.setTo(config)
        // LiveData.value may only be set on the main thread. From another thread, runBlocking on
        // the Main dispatcher sets it there and makes the caller wait until it is done.
        if (Thread.currentThread() == context.mainLooper.thread) {
            configLiveData.value = config
        } else {
            runBlocking(Dispatchers.Main) {
                configLiveData.value = config
            }
        }
        colorManager.setCustomColor(customColor, customColor)
        // The array is copied into a new ArrayList before it is handed to the manager.
        colorManager.updateWallpaperColor(ArrayList(selfSelectColors.asList()))
        // Only the value 1 turns two tone on; any other value turns it off.
        twoTone = twoToneValue == 1
        refreshChosenItems()

        // runCatching swallows any failure while opening or decoding the image. In that case, or
        // when decoding returns null, wallpaperBitmap keeps its previous value.
        kotlin.runCatching {
            if (imageUri != null) {
                context.contentResolver.openInputStream(imageUri)?.use { ins ->
                    BitmapFactory.decodeStream(ins)?.let {
                        wallpaperBitmap = it
                    }
                }
            }
        }

        prefsEnabled = ValleRelPrefsUtil.getInstance(context).isWallpaperColorAnimTipShown()
        // This runs after the decode step, so the colors come from the newly decoded image when
        // there is one.
        val wallpaperColor = getWallpaperColors(context)
        val cachedGoogleColors = colorManager.initColorScheme(wallpaperColor, context, false)

        if (Thread.currentThread() == context.mainLooper.thread) {
            initDoneLiveData.value = cachedGoogleColors
        } else {
            runBlocking(Dispatchers.Main) {
                initDoneLiveData.value = cachedGoogleColors
            }
        }
        // initState is set last, so an exception thrown earlier leaves the state uninitialized and
        // lets a later call try again.
        initState = INITIAL_STATE_BY_WALLPAPER
    }

    @Synchronized
    fun initBySystemConfig(context: Context) {
        if (initState != INITIAL_STATE_UNINITIALIZED) {
            UxLog.info(
                "Color",
                "ValleRelViewModel",
                "has initColorConfig before, ignore"
            )
            return
        }
        val config = ValleRelConfigHelper.parseMaterialConfig()
        colorConfig.setTo(config)
        UxLog.info(
            "Color",
            "ValleRelViewModel",
            "systemColorConfig $colorConfig"
        )
        // The value is set directly, with no thread check, so this method must be called on the
        // main thread.
        configLiveData.value = config
        limitedColorEnabled = ValleRelUtil.hasCustomMaterialColor(context)
        colorManager.initAllColors(context, colorConfig)
        if (DeviceUtils.supportsTwoTone(context)) {
            // A missing setting reads as -1 and so turns two tone off. On devices without two-tone
            // support, twoTone keeps its current value.
            twoTone = Settings.Secure.getInt(
                context.contentResolver,
                "oos_theme_customization_two_tone", -1
            ) == 1
        }
        refreshChosenItems()
        prefsEnabled = ValleRelPrefsUtil.getInstance(context).isWallpaperColorAnimTipShown()
        initState = INITIAL_STATE_BY_CONFIG
    }

    /**
     * Maps the config to a group and a position: 0 for color groups, 1 for custom or wallpaper, 2
     * for Google colors and 3 for limited colors. The first matching branch wins, and if no branch
     * matches, the chosen item is left unchanged.
     */
    fun refreshChosenItems() {
        // The limited-color group gets one slot only when limitedColorEnabled is set, and zero
        // otherwise.
        itemChosenState.setTypeCapability(
            ColorResourceIds.materialThemeIds.size,
            ColorResourceIds.extraThemeIds.size,
            ColorResourceIds.googleColorIds.size,
            if (limitedColorEnabled) 1 else 0
        )
        when {
            colorConfig.isColorGroup -> {
                val index = MaterialIndexHelper.themeIndex2Preview(colorConfig.themeIndex, twoTone)
                itemChosenState.initChosenItem(0, index)
            }
            colorConfig.isCustomType || colorConfig.isWallpaperType -> {
                // Wallpaper colors take position 0 and custom colors take position 1 in group 1.
                val suffix = if (!colorConfig.isWallpaperType) {
                    1
                } else {
                    0
                }
                itemChosenState.initChosenItem(1, suffix)
            }
            colorConfig.isGoogleColorType -> {
                val index = MaterialIndexHelper.getWallpaperColorPreviewIndex(colorConfig.themeIndex)
                itemChosenState.initChosenItem(2, index)
            }
            colorConfig.isLimitedColorType && limitedColorEnabled -> {
                itemChosenState.initChosenItem(3, 0)
            }
        }
    }

    /**
     * Returns true when the system config differs or colorManager reports a version difference.
     * Only a config difference updates local state. Both checks run before the if, so
     * isVersionDiffSp is called every time.
     */
    fun checkConfigChanged(context: Context): Boolean {
        val systemColorConfig = ValleRelConfigHelper.parseMaterialConfig()
        val isConfigChanged = colorConfig.isDiff(systemColorConfig)
        val isSpDiff = colorManager.isVersionDiffSp(context, systemColorConfig)
        if (isConfigChanged) {
            colorConfig.setTo(systemColorConfig)
            // The safe call skips the update if configLiveData was never set. Because the value is
            // changed in place, observers are not notified.
            configLiveData.value?.setTo(systemColorConfig)
            refreshChosenItems()
        }
        return isConfigChanged || isSpDiff
    }
}
