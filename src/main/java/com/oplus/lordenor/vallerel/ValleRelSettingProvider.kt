/*
 * Lets other packages set colours only through call(); getType, query, insert, update and delete
 * do nothing. call first requires the calling package to be in PackageNames.packageList and then
 * branches on the method name. apply_wallpaper_color takes exactly five colours, saves them,
 * writes the first one into the secure theme-overlay JSON, caches them, builds a new Configuration
 * and bumps a version counter in system settings. apply_theme_color rebuilds a ValleRelViewModel
 * from the extras, writes colours for the category and hands the model to SystemColorApplyUtil.
 * Every outcome comes back as a Bundle with KEY_RESULT_CODE.
 */
package com.oplus.lordenor.vallerel

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.res.Configuration
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import com.oplus.lordenor.common.ConfigurationUtil
import com.oplus.lordenor.common.DeviceCompat
import com.oplus.lordenor.common.DisplayUtils
import config.ConfigurationApplier
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.vallerel.util.ColorBitHelper
import com.oplus.lordenor.vallerel.util.MaterialIndexHelper
import com.oplus.lordenor.vallerel.util.SystemColorApplyUtil
import com.oplus.lordenor.vallerel.util.ValleRelConfigHelper
import com.oplus.lordenor.vallerel.util.ValleRelPrefsUtil
import com.oplus.lordenor.vallerel.util.ValleRelUtil
import com.oplus.lordenor.vallerel.util.WallpaperColorUtil
import com.oplus.lordenor.vallerel.viewmodel.ValleRelViewModel
import org.json.JSONObject
import vallerel.parse.ColorOverlayHelper
import vallerel.parse.WallpaperColorWriter
import tracker.ActivityTracker
import tracker.getConfigDiff

class ValleRelSettingProvider : ContentProvider() {

    /**
     * 初始化provider
     */
    override fun onCreate(): Boolean {
        UxLog.info(MODULE_TAG, TAG, "onCreate")
        return true
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // A caller missing from the allow list gets CODE_PACKAGE_ERROR before any method name is
        // looked at.
        return if (!PackageNames.packageList.contains(callingPackage)) {
            UxLog.info(MODULE_TAG, TAG, "callingPackage $callingPackage is not allowed")
            buildResult(CODE_PACKAGE_ERROR)
        } else {
            UxLog.info(MODULE_TAG, TAG, "callingPackage $callingPackage ,method:$method")
            // Without a Context the provider cannot reach settings, so it answers CODE_UNKNOWN.
            val context = context ?: return buildResult(CODE_UNKNOWN)

            if (method == METHOD_APPLY_WALLPAPER) {
                // This one package passes the allow list but is still refused for this method
                // only.
                if ("com.oplus.wallpapers" == callingPackage) {
                    UxLog.info(MODULE_TAG, TAG, "$method method in callingPackage $callingPackage is not allowed")
                    return buildResult(CODE_PACKAGE_ERROR)
                }

                // 壁纸色彩类型下，仅允许应用壁纸色
                if (!isWallpaperColorType()) {
                    UxLog.info(MODULE_TAG, TAG, "current material color type is not WallpaperColor")
                    return buildResult(CODE_COLOR_TYPE_ERROR)
                }

                // 应用壁纸色彩
                UxLog.info(MODULE_TAG, TAG, "$callingPackage apply wallpaper colors")
                val wallpaperColorsList = extras?.getIntegerArrayList(KEY_WALLPAPER_COLORS_LIST)
                // The list must hold exactly WALLPAPER_COLORS_SIZE (5) entries, so a missing
                // extra, an empty list, 4 colours or 6 colours all stop here with nothing written.
                if (wallpaperColorsList.isNullOrEmpty() || wallpaperColorsList.size != WALLPAPER_COLORS_SIZE) {
                    UxLog.info(MODULE_TAG, TAG, "WallpaperColors size is not satisfied")
                    val bundle = buildResult(CODE_WALLPAPER_SIZE_ERROR)
                    return bundle
                } else {
                    // The current theme index is read once and used for both the saved colour file
                    // and the new Configuration built further down.
                    val config = ValleRelConfigHelper.parseMaterialConfig()
                    val themeIndex = config.themeIndex
                    val saveResult = WallpaperColorWriter.saveColors(wallpaperColorsList, themeIndex)
                    // A failed save returns before any setting is touched.
                    if (!saveResult) {
                        UxLog.info(MODULE_TAG, TAG, "save wallpaper color xml failed")
                        return buildResult(CODE_SET_STRUCT_FAILED)
                    }

                    // 从壁纸获取颜色进行推色，更新系统色
                    if (config.isWallpaperType && wallpaperColorsList.size > 0) {
                        // The existing JSON is read first so that other keys in it survive and
                        // only the palette and accent entries are replaced.
                        val overlayPackagesValue =
                            Settings.Secure.getString(
                                context.contentResolver,
                                THEME_CUSTOMIZATION_OVERLAY_PACKAGES
                            )
                        // The first colour of the list is the root colour. On fold devices it goes
                        // through ensureMinLightness before it is turned into hex.
                        var finalColor = wallpaperColorsList[0]
                        if (DisplayUtils.isFoldDevice()) {
                            finalColor = WallpaperColorUtil.ensureMinLightness(finalColor)
                        }
                        val rootColorHex = ValleRelUtil.toHexString(finalColor)
                        // A missing setting starts an empty object. A value that is not JSON makes
                        // the JSONObject constructor throw JSONException, and nothing here catches
                        // it.
                        val jsonObject = if (overlayPackagesValue == null) {
                            JSONObject()
                        } else {
                            JSONObject(overlayPackagesValue)
                        }
                        // The system palette and the accent colour get the same hex string.
                        jsonObject.put(SYSTEM_PALETTE_COLOR_KEY, rootColorHex)
                        jsonObject.put(ACCENT_COLOR_KEY, rootColorHex)
                        Settings.Secure.putString(
                            context.contentResolver,
                            THEME_CUSTOMIZATION_OVERLAY_PACKAGES,
                            jsonObject.toString()
                        )
                    }

                    // 静态壁纸色的颜色缓存
                    ValleRelPrefsUtil.getInstance(context)
                        .setStaticWallpaperColors(wallpaperColorsList)

                    // This runs after the colours and settings are already written, so a null
                    // result leaves those writes in place but skips the version bump.
                    val materialConfig = getNewMaterialConfig(themeIndex)
                    if (materialConfig == null) {
                        UxLog.info(MODULE_TAG, TAG, "generate new config failed")
                        return buildResult(CODE_CONFIG_GENERATE_FAILED)
                    }

                    // 壁纸色版本+1
                    bumpWallpaperColorVersion(context)

                    // On success the bundle carries the new Configuration as a Parcelable beside
                    // the result code.
                    val bundle = buildResult(CODE_OK)
                    bundle.putParcelable(KEY_MATERIAL_CONFIG, materialConfig)
                    return bundle
                }
            } else if (method == METHOD_APPLY_THEME && extras != null) {
                // The defaults match those the activity uses for the same keys, except that self
                // colours fall back to five zeros rather than a primary colour.
                extras.let {
                    val wallpaperType = it.getInt(WALLPAPER_TYPE_KEY, 2)
                    val category: Int = it.getInt(CATEGORY_KEY, 0)
                    val index: Int = it.getInt(INDEX_KEY, 0)
                    val twoTone: Int = it.getInt(TWO_TONE_KEY, 0)
                    val customColor: Int = it.getInt(CUSTOM_COLOR_KEY, 0)
                    val selfColors: IntArray = it.getIntArray(SELF_COLOR_KEY)
                        ?: intArrayOf(0, 0, 0, 0, 0)
                    val uri: String? = it.getString(WALLPAPER_URI)
                    // The URI is passed on only when a string was supplied. Otherwise
                    // initByWallpaper gets null.
                    val uri1: Uri? = uri?.let { value -> Uri.parse(value) }
                    // The view model is constructed directly rather than through a
                    // ViewModelProvider, so its state lives only for this call.
                    val viewModel = ValleRelViewModel()
                    viewModel.initByWallpaper(
                        context,
                        wallpaperType,
                        uri1,
                        category,
                        index,
                        twoTone,
                        customColor,
                        selfColors
                    )

                    // Each handled category forces twoTone to false. Any other category skips
                    // these writes and keeps whatever twoTone initByWallpaper set.
                    when (category) {
                        CATEGORY_STATIC_WP -> {
                            // The same custom colour is given as both arguments.
                            ColorOverlayHelper.applyCustomColor(customColor, customColor)
                            viewModel.twoTone = false
                        }

                        CATEGORY_STATIC_WP_CUSTOM -> {
                            viewModel.twoTone = false
                            // The five self colours are saved without a theme index, cached as the
                            // static wallpaper colours, and the version is bumped just as in
                            // apply_wallpaper_color.
                            val allColors = selfColors.toList()
                            val colors = ArrayList<Int>(allColors)
                            WallpaperColorWriter.saveColors(colors)
                            ValleRelPrefsUtil.getInstance(context)
                                .setStaticWallpaperColors(colors)

                            // 壁纸色版本+1
                            bumpWallpaperColorVersion(context)
                        }

                        CATEGORY_MAGIC_COLOR -> {
                            viewModel.twoTone = false
                            // The magic-colour index is mapped to a preview index to fetch the
                            // base colours.
                            val previewIndex = MaterialIndexHelper.getWallpaperColorPreviewIndex(
                                index
                            )
                            val googleColors = viewModel.colorManager.getGoogleColors(previewIndex)
                            val replaceColors = ArrayList<Int>()
                            // For the getMMomoColorIndex entry the base colours are copied
                            // unchanged. Any other index has WallpaperColorUtil.recolorTargets
                            // fill replaceColors from them.
                            if (index == viewModel.colorManager.getMMomoColorIndex()) {
                                replaceColors.addAll(googleColors)
                            } else {
                                WallpaperColorUtil.recolorTargets(
                                    context,
                                    googleColors,
                                    replaceColors
                                )
                            }
                            // Both swaps run, in this order, before the list is saved under the
                            // chosen index.
                            ValleRelUtil.swapFourthAndSecond(replaceColors)
                            ValleRelUtil.swapThirdAndFirst(replaceColors)
                            WallpaperColorWriter.saveColors(replaceColors, index)
                        }
                    }

                    // dirty is true only when the requested two-tone differs from the stored
                    // setting, where 1 means on. For example, a stored 1 with twoTone false gives
                    // dirty true, and a stored 0 with twoTone false gives false.
                    val twoTonValue =
                        Settings.Secure.getInt(context.contentResolver, TWO_TONE_THEME_KEY, 0)
                    val originTwoTone = twoTonValue == 1
                    viewModel.dirty = viewModel.twoTone != originTwoTone
                    SystemColorApplyUtil.applyColorSetting(context, viewModel)
                }
                // This branch reports CODE_OK whatever happened inside the category writes or
                // applyColorSetting.
                return buildResult(CODE_OK)
            } else {
                // An unknown method name, or apply_theme_color sent without extras, lands here.
                return buildResult(CODE_METHOD_ERROR)
            }
        }
    }

    /**
     * The provider serves no data through the URI-based methods, so these return null or 0.
     */
    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(
        uri: Uri,
        projection: Array<out String?>?,
        selection: String?,
        selectionArgs: Array<out String?>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String?>?
    ): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String?>?): Int {
        return 0
    }

    /**
     * The returned bundle holds only the result code. Callers add further entries themselves.
     */
    @Suppress("SameParameterValue")
    private fun buildResult(resultCode: Int): Bundle {
        val bundle = Bundle()
        bundle.putInt(KEY_RESULT_CODE, resultCode)
        return bundle
    }

    /**
     * 根据用户选择的颜色生成新的 Config
     * @param index 色号
     */
    private fun getNewMaterialConfig(index: Int): Configuration? {
        // The method takes the tracker's diff of the current configuration and clears its colour
        // bits. It then sets bit 262144 with the given index, the same bit isWallpaperColorType
        // checks, and builds a Configuration from the diff. Any exception is logged and turned
        // into null.
        return try {
            val currentConfig = ConfigurationApplier.getCurrentConfiguration()
            var configDiff =
                ActivityTracker.getInstance().getConfigDiff(currentConfig)
            configDiff = ColorBitHelper.setColorBits(
                ColorBitHelper.resetColorBits(configDiff),
                262144, index
            )
            val configuration = ConfigurationUtil.MaterialConfigBuilder()
                .setConfigDiff(configDiff)
                .build()
            return configuration
        } catch (e: Exception) {
            UxLog.e(MODULE_TAG, TAG, "getNewMaterialConfig err: $e", exception = e)
            null
        }
    }

    /**
     * 当前颜色类型是否为壁纸色类型
     */
    private fun isWallpaperColorType(): Boolean {
        // The check passes only when the colour bit 262144 is present in the tracker's diff of the
        // current configuration.
        val currentConfig = ConfigurationApplier.getCurrentConfiguration()
        val diffConfig = ActivityTracker.getInstance().getConfigDiff(currentConfig)
        return ColorBitHelper.hasColorBit(
            diffConfig,
            262144L
        )
    }

    private fun bumpWallpaperColorVersion(context: Context) {
        val current = Settings.System.getInt(
            context.contentResolver,
            KEY_WALLPAPER_COLOR_VERSION,
            0
        )
        // The counter wraps to 0 at MAX_VALUE - 1 or above, so the increment never overflows. For
        // example, 5 becomes 6, and 2147483646 becomes 0.
        val next = if (current >= Integer.MAX_VALUE - 1) {
            0
        } else {
            current + 1
        }
        Settings.System.putInt(
            context.contentResolver,
            KEY_WALLPAPER_COLOR_VERSION,
            next
        )
    }

    companion object {
        private const val MODULE_TAG = "Color"
        private const val TAG = "ValleRelSettingProvider"

        // ContentProvider 调用方法名
        private const val METHOD_APPLY_WALLPAPER = "apply_wallpaper_color"
        private const val METHOD_APPLY_THEME = "apply_theme_color"

        // 主题颜色信息
        const val WALLPAPER_TYPE_KEY = "wallpaper_type_key"
        /**
         * These keys name both the apply_theme_color extras and the activity's intent extras, so
         * both sides read and write the same values.
         */
        const val CATEGORY_KEY = "category_key"
        const val INDEX_KEY = "index_key"
        const val TWO_TONE_KEY = "two_tone_key"
        const val CUSTOM_COLOR_KEY = "custom_color_key"
        const val SELF_COLOR_KEY = "self_color_key"
        const val WALLPAPER_URI = "wallpaper_uri_key"
        /**
         * This key lives in Settings.System and holds the counter that bumpWallpaperColorVersion
         * increments.
         */
        const val KEY_WALLPAPER_COLOR_VERSION = "ux_wallpaper_color_version"

        // 颜色类型
        const val CATEGORY_STATIC_WP = 2
        /**
         * These category values choose the branch in apply_theme_color. Category 2 is
         * CATEGORY_STATIC_WP.
         */
        const val CATEGORY_MAGIC_COLOR = 5
        const val CATEGORY_STATIC_WP_CUSTOM = 4

        // Material Color Config
        const val KEY_MATERIAL_CONFIG = "key_material_config"

        // 返回码相关 Key 与 Value
        private const val KEY_RESULT_CODE = "key_result_code"
        const val CODE_OK = 0
        const val CODE_METHOD_ERROR = 2
        const val CODE_PACKAGE_ERROR = 1
        const val CODE_COLOR_TYPE_ERROR = 3
        const val CODE_SET_STRUCT_FAILED = 4
        const val CODE_WALLPAPER_SIZE_ERROR = 4
        const val CODE_CONFIG_GENERATE_FAILED = 5
        const val CODE_UNKNOWN = 6

        // 应用壁纸色 Bundle Extra 的 KEY 以及期望的色值 Size
        const val KEY_WALLPAPER_COLORS_LIST = "key_wallpaper_colors_list"
        /**
         * apply_wallpaper_color rejects any list whose length differs from this value.
         */
        const val WALLPAPER_COLORS_SIZE = 5

        // 系统色启动开关原始状态(单双色)
        const val TWO_TONE_THEME_KEY = "oos_theme_customization_two_tone"

        /**
         * This Settings.Secure entry holds a JSON object. apply_wallpaper_color changes only the
         * two keys below in it.
         */
        private const val THEME_CUSTOMIZATION_OVERLAY_PACKAGES =
            "theme_customization_overlay_packages"
        private const val SYSTEM_PALETTE_COLOR_KEY =
            "android.theme.customization.system_palette"
        private const val ACCENT_COLOR_KEY =
            "android.theme.customization.accent_color"
    }
}
