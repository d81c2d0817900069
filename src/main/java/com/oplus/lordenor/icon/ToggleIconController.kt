/*
 * Drives an icon-style settings screen. It builds a list of preview app icons plus a folder
 * preview, reacts to config, theme-size, wallpaper and app-name-switch callbacks from
 * UxInteractView, and saves the chosen settings when Apply is pressed. The constructor reads the
 * font settings, resolves the preview packages and names for the device form factor, loads the
 * icon config and binds the view, in that order. Each refresh path picks an icon loader based on
 * system-icon use, the config theme and whether icon theming is on, then appends the folder entry
 * after the app icons. Results reach the UI through IxbeVioStyleViewModel LiveData, and the shared
 * companion refreshState records which kind of change caused the latest post.
 */
package com.oplus.lordenor.icon

import android.app.OplusUxIconAppCheckUtils
import android.content.ComponentName
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherApps
import android.content.pm.PackageManager
import android.content.res.OplusBaseConfiguration
import android.database.Cursor
import android.graphics.Rect
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.provider.Settings
import android.util.Log
import android.view.animation.PathInterpolator
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.garberex.appcompat.seekbar.COUISectionSeekBar
import com.oplus.coreapp.appfeature.AppFeatureProviderUtils
import com.oplus.theme.OplusConvertIcon
import com.oplus.lordenor.R
import com.oplus.lordenor.common.DeviceUtils
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.common.ResourceUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.icon.autocheck.AutoCheckManager
import com.oplus.lordenor.icon.controller.IconCache
import com.oplus.lordenor.icon.entity.PreviewIconEntity
import com.oplus.uxicon.helper.IconConfig
import com.oplus.uxicon.ui.ui.UxInteractView
import com.oplus.wrapper.os.SystemProperties
import com.oplus.wrapper.os.UserHandle

import app.config.OplusConfigAccessor
import config.ConfigurationApplier
import foldericon.FolderIconDrawable
import foldericon.ThirdThemeDrawable
import app.icon.FeatureFlags
import app.icon.IconConfigPreferences
import app.icon.IconLayoutConfig
import app.icon.LauncherHelper
import app.icon.ThemeUtils
import iconsize.IconSizeUtils
import app.iconconfig.IconConfigLoader
import app.bravirix.BraviRix
import listener.IconConfigChangeListener
import listener.ThemeConfigChangedListener
import listener.WallpaperChangeListener
import app.ixbevio.IconConfigPrefs
import app.ixbevio.IconPackFacade
import ixbevio.IconSizeScaler
import app.ixbevio.IconFacade
import app.ixbevio.IxbeVioSettings
import app.ixbevio.UxScreenUtil
import app.ixbevio.UxThirdThemeIconHelper

import java.io.File

import kotlin.math.roundToInt

import oplus.content.res.OplusExtraConfiguration

import org.json.JSONObject

/**
 * mContext must be a FragmentActivity for initViewModel, and an IxbeVioStyleActivity for
 * saveConfigAndQuit. initialShowTitle and initialFontPos override the stored font settings only
 * when both are non-null. A positive themeType is used as the themed icon size instead of the
 * value taken from the configuration flags.
 */
class ToggleIconController(
    private var mContext: Context,
    private var mInteractView: UxInteractView,
    @JvmField var initialConfig: IconConfig?,
    @JvmField var themeType: Int,
    val initialShowTitle: Boolean?,
    val initialFontPos: Int?
) : IconConfigChangeListener, WallpaperChangeListener, ThemeConfigChangedListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Assigned in initViewModel, which init runs before initIconConfig because that method posts
     * to it.
     */
    private lateinit var mViewModel: IxbeVioStyleViewModel
    private var mFolderDrawable: Drawable? = null
    /**
     * Set by updateConfigAndSettings and reported through getThemeSettingsSaved.
     */
    private var configSaved = false
    /**
     * Assigned once in initIconConfig. Later changes copy values into this same instance through
     * setPropertyTo rather than replacing it.
     */
    lateinit var mIconConfig: IconConfig
    /**
     * An empty string means no icon pack is selected. getLauncherIcon only skips the pack lookup
     * for this exact value, so null still attempts a pack lookup.
     */
    private var mThemePackage: String? = ""
    private lateinit var mFontSeekBar: COUISectionSeekBar
    private var mLauncherApps: LauncherApps = mContext.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
    /**
     * Recomputed from the display density and the config's base size whenever the config changes.
     * It starts at -1 until initIconConfig runs.
     */
    private var mSizeLevel = -1
    private var mGridMode = 1
    private var mFontPos = 1
    private var mIsShowTitle = true
    /**
     * The list posted to the UI. Each loader clears it and refills it, and the folder loaders
     * append the folder entry last.
     */
    var mPreviewIcons: ArrayList<PreviewIconEntity> = ArrayList()
    /**
     * The preview package list chosen by initPkgNames. Its indices line up with mAppNames, which
     * supplies the label for each icon.
     */
    private var mThemePkgNames = arrayOf<String>()
    /**
     * A LinkedHashMap, so insertion order follows the icon-theme package array.
     * loadPreviewFromPackages relies on that order to pair each state with mThemeAppNames by
     * index.
     */
    private var mConstantStateCache: MutableMap<String, Drawable.ConstantState> = LinkedHashMap()
    val mController: IconCache = IconCache()
    /**
     * Holds the drawables for the folder preview. Each folder loader clears it before refilling
     * it.
     */
    var mFolderDrawables: ArrayList<Drawable> = ArrayList()
    var mTempDrawables: ArrayList<Drawable> = ArrayList()
    private var mPreviewBounds = Rect()
    private var mIconSaveHelper: BraviRix
    /**
     * Holds package names read from the launcher favorites, excluding preview packages and capped
     * at mFolderMaxCount. refreshAll only rescans the favorites while this list is empty.
     */
    val mFolderPkgs: ArrayList<String> = ArrayList()
    /**
     * Holds drawable states for the themed folder preview, filled by addFolderIcon.
     * loadFolderIconStates pads it with a fallback drawable up to mFolderMaxCount.
     */
    val mFolderStates: ArrayList<Drawable.ConstantState> = ArrayList()
    private var mIconPadding = 0
    val mCameraPkg: String = mContext.getString(R.string.package_name_camera)
    val mCameraOldPkg: String = mContext.getString(R.string.package_name_camera_old)
    val mCameraOhPkg: String = mContext.getString(R.string.package_name_camera_oh)
    var mGoogleMmsPkg: String = mContext.resources.getString(R.string.package_name_google_mms)
    var mMmsPkg: String = mContext.resources.getString(R.string.package_name_mms)
    /**
     * Defaults to 9 entries. init lowers it to 3 on the lightweight OS, which takes precedence, or
     * to 4 when the resource flag is_oh_folder is set.
     */
    var mFolderMaxCount = 9
    private var mIsOhFolder = false
    private var mIsLightWeight = false
    /**
     * Base icon size used by the third-party loaders. refreshAll overwrites it with
     * UxScreenUtil.getIxbeVioSize before scaling.
     */
    var iconSize = 0
    /**
     * Guards the Apply click against repeat presses. It is cleared on the first press and restored
     * only by resetApplyButton.
     */
    var applyEnabled = true
    private var mAppNames = arrayOf<String>()
    private var mThemeAppNames = arrayOf<String>()
    /**
     * Set to true by updateConfig. onIconConfigChanged sets it only when isIconThemeEnable flips,
     * and onCheckedChanged clears it.
     */
    var mPendingReload = false
    /**
     * Themed icon size in the same units as DEFAULT_THEMED_ICON_SIZE. The loaders derive their
     * scale as mThemedIconSize / 5600.
     */
    var mThemedIconSize = DEFAULT_THEMED_ICON_SIZE
    private var mThemeFlag: Long = 0
    private var mThemeSwitched = false
    private var mDensity = mContext.resources.displayMetrics.density
    /**
     * Icon scale read from resources in refreshAll. The fallback-icon path divides by it to undo
     * scaling already built into iconSize.
     */
    private var mLastThemeScale = 1.0f

    /**
     * The order matters. Font settings come first so initViewModel and bindInteractView see
     * mFontPos, and the view model must exist before initIconConfig posts to it. initIconConfig's
     * return value becomes the requestRefresh argument of bindInteractView.
     */
    init {
        mIconPadding = mContext.resources.getDimensionPixelOffset(R.dimen.icon_padding)
        mIsOhFolder =
            mContext.resources.getBoolean(ResourceUtils.getIdentifier("is_oh_folder", mContext, "bool"))
        mIsLightWeight =
            AppFeatureProviderUtils.b(mContext.contentResolver, "com.oplus.lordenor.light_weight_os", false)
        iconSize = OplusConvertIcon.getIconSize()
        // The lightweight check is tested first, so a device that is both lightweight and uses the
        // oh folder gets 3.
        if (mIsLightWeight) {
            mFolderMaxCount = 3
        } else if (mIsOhFolder) {
            mFolderMaxCount = 4
        }
        initFontSettings()
        mIconSaveHelper = BraviRix(mContext)
        initPkgNames()
        initAppNames()
        initViewModel()
        bindInteractView(initIconConfig(initialConfig, themeType))
    }

    /**
     * Chooses the preview source from the current config. Theme 5 loads from the selected icon
     * pack, enabled icon theming uses the cached constant states, and anything else loads local or
     * launcher icons. The folder entry is not added here, so callers follow this with
     * loadFolderIcon.
     */
    @Synchronized
    private fun loadPreviewIcons() {
        mPreviewIcons.clear()
        // Rect.set(0, 0, 150, 150) through Kotlin's indexed-set operator, which gives a 150 by 150
        // square.
        mPreviewBounds[0, 0, 150] = 150
        // Updates IconLayoutConfig sizes from mIconConfig before any drawable is built, so the
        // loaders below see the current size.
        applyIconConfig()
        if (mIconConfig.theme == 5) {
            loadThemedPreview()
        } else if (mIconConfig.isIconThemeEnable) {
            loadPreviewFromPackages()
        } else {
            loadLocalPreview()
        }
    }

    /**
     * Relies on the caller to have cleared mPreviewIcons. Each package adds exactly one entry,
     * even when every lookup returns null, so the list length matches mThemePkgNames.
     */
    @Synchronized
    private fun loadThemedPreview() {
        for (i in mThemePkgNames.indices) {
            var drawable = IconFacade.loadIconFromPack(
                mIconConfig, mThemePackage, mContext, mThemePkgNames[i],
                OplusUxIconAppCheckUtils.isPresetApp(mContext.resources, mThemePkgNames[i])
            )
            // When the camera package has no icon in the pack, the old camera package is tried,
            // then the oh camera package. Both retries pass true for the preset flag.
            if (mThemePkgNames[i] == mCameraPkg && drawable == null) {
                drawable = IconFacade.loadIconFromPack(
                    mIconConfig, mThemePackage, mContext,
                    mCameraOldPkg, true
                )
                if (drawable == null) {
                    drawable = IconFacade.loadIconFromPack(
                        mIconConfig, mThemePackage, mContext,
                        mCameraOhPkg, true
                    )
                }
            }
            if (mThemePkgNames[i] == mMmsPkg && drawable == null) {
                drawable = IconFacade.loadIconFromPack(
                    mIconConfig, mThemePackage, mContext,
                    mGoogleMmsPkg, true
                )
            }
            // Bounds are set to the drawable's intrinsic size. For example, a 192 by 192 icon gets
            // the bounds (0, 0, 192, 192).
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            }
            // Labels come from the parallel mAppNames array, and an empty label is used when that
            // array is shorter than the package list.
            val name = if (i < mAppNames.size) mAppNames[i] else ""
            mPreviewIcons.add(PreviewIconEntity(name, drawable))
        }
    }

    /**
     * Loads each preview icon through loadIconDrawable, with the same camera and mms fallbacks as
     * the themed path. IconFacade.applyConfig is then applied to whatever was found, including
     * null.
     */
    @Synchronized
    private fun loadLocalPreview() {
        mPreviewIcons.clear()
        for (i in mThemePkgNames.indices) {
            val isPresetApp = OplusUxIconAppCheckUtils.isPresetApp(mContext.resources, mThemePkgNames[i])
            var drawable = loadIconDrawable(isPresetApp, mThemePkgNames[i])
            if (drawable == null && mThemePkgNames[i] == mCameraPkg) {
                drawable = loadIconDrawable(isPresetApp, mCameraOldPkg)
                if (drawable == null) {
                    drawable = loadIconDrawable(isPresetApp, mCameraOhPkg)
                }
            }
            if (drawable == null && mThemePkgNames[i] == mMmsPkg) {
                drawable = loadIconDrawable(isPresetApp, mGoogleMmsPkg)
            }
            val name = if (i < mAppNames.size) mAppNames[i] else ""
            val applyConfig = IconFacade.applyConfig(mContext, mIconConfig, drawable)
            mPreviewIcons.add(PreviewIconEntity(name, applyConfig))
        }
    }

    /**
     * Builds third-party-theme previews for the case where system icons are not in use. scale is
     * the themed size ratio, for example 6160 / 5600 = 1.1. It reads iconSize and mLastThemeScale,
     * so refreshAll updates those before calling it.
     */
    @Synchronized
    fun loadThirdPartyIcons(scale: Float) {
        mPreviewIcons.clear()
        for (i in mThemePkgNames.indices) {
            var pkgName = mThemePkgNames[i]
            // The camera and mms packages are swapped for their alternates only when the primary
            // package is not installed and the alternate is. Otherwise pkgName keeps the primary
            // name.
            if (mThemePkgNames[i] == mCameraPkg) {
                try {
                    mContext.packageManager.getPackageInfo(mThemePkgNames[i], 0)
                } catch (e: PackageManager.NameNotFoundException) {
                    try {
                        mContext.packageManager.getPackageInfo(mCameraOldPkg, 0)
                        pkgName = mCameraOldPkg
                    } catch (ignored: PackageManager.NameNotFoundException) {
                    }
                }
            } else if (mThemePkgNames[i] == mMmsPkg) {
                try {
                    mContext.packageManager.getPackageInfo(mThemePkgNames[i], 0)
                } catch (e: PackageManager.NameNotFoundException) {
                    try {
                        mContext.packageManager.getPackageInfo(mGoogleMmsPkg, 0)
                        pkgName = mGoogleMmsPkg
                    } catch (ignored: PackageManager.NameNotFoundException) {
                    }
                }
            }
            var tempIconSize = iconSize
            var drawable = UxThirdThemeIconHelper.getThirdThemeIcon(mContext, pkgName, mIconConfig)
            var needBackground = false
            // When no third-party theme icon exists, the installed theme icon is tried, then a
            // clipped themed icon. These fallbacks always get a background, and their size is
            // divided by mLastThemeScale first. For example, iconSize 100 with mLastThemeScale
            // 1.25 and scale 1.1 gives 100 / 1.25 * 1.1 = 88.
            if (drawable == null) {
                drawable = UxThirdThemeIconHelper.getInstalledThirdThemeIcon(mContext, pkgName)
                if (drawable == null) {
                    drawable = UxThirdThemeIconHelper.getClippedThemedIcon(mContext, pkgName, mIconConfig)
                }
                needBackground = true
                if (scale > 0 && mLastThemeScale > 0) {
                    tempIconSize = (tempIconSize / mLastThemeScale * scale).roundToInt()
                }
            } else {
                // For a real theme icon, the need for a background comes from isThemedIconNamed,
                // and the size is scaled directly. For example, 100 * 1.1 = 110.
                needBackground = IconFacade.isThemedIconNamed(
                    drawable, null,
                    ThemeUtils.getIconSpacing(mContext)
                )
                if (scale > 0) {
                    tempIconSize = (tempIconSize * scale).roundToInt()
                }
            }
            // The drawable is rasterised and wrapped in ThirdThemeDrawable, so the preview holds a
            // bitmap copy at the computed size rather than the live drawable.
            val bitmap = drawable.toBitmap()
            val thirdThemeDrawable = ThirdThemeDrawable(BitmapDrawable(mContext.resources, bitmap), needBackground)
            UxLog.i("Icons", TAG, "getThirdPartyIcons ---- $tempIconSize --- $scale --- $mLastThemeScale---$mThemedIconSize --- $iconSize")
            thirdThemeDrawable.setSize(tempIconSize)
            mPreviewIcons.add(PreviewIconEntity(mAppNames[i], thirdThemeDrawable))
        }
    }

    /**
     * Scans the launcher favorites for the folder preview. Each row's intent string is passed to
     * addFolderIcon, which fills mFolderPkgs and mFolderStates. Any exception, including a
     * malformed component string, is logged and ends the scan, and the cursor is closed in every
     * case.
     */
    fun loadFolderIconStates() {
        mFolderDrawables.clear()
        var cursor: Cursor? = null
        try {
            cursor = mContext.contentResolver.query(
                LauncherHelper.favoritesUri,
                null,
                null,
                null,
                null
            )
            if (cursor != null && cursor.moveToFirst()) {
                var isFull = false
                while (true) {
                    val intentIndex = cursor.getColumnIndex("intent")
                    if (intentIndex >= 0) {
                        val intentString = cursor.getString(intentIndex)
                        // Shortcut rows, meaning intents that contain S.shortcut_id, and rows with
                        // no intent are skipped.
                        if (intentString != null &&
                            !intentString.contains("S.shortcut_id")
                        ) {
                            // Extracts the text between component= and ;end. COMPONENT_LENGTH is
                            // the length of component=. For example,
                            // #Intent;component=com.a/.Main;end yields com.a/.Main.
                            isFull = addFolderIcon(
                                intentString.subSequence(
                                    intentString.indexOf(
                                        COMPONENT_START_SIGN
                                    ) + COMPONENT_LENGTH, intentString.indexOf(
                                        COMPONENT_END_SIGN
                                    )
                                ).toString()
                            )
                        }
                    }
                    // The loop keeps going while a next row exists and addFolderIcon has not
                    // reported the folder full.
                    if (cursor.moveToNext() && !isFull) {
                        continue
                    }
                    // This makes a further moveToNext call, and padding runs only when that call
                    // finds no row.
                    if (!cursor.moveToNext()) {
                        // Pads mFolderStates with the appcompat abc_vector_test drawable's state
                        // until it holds mFolderMaxCount entries. For example, 6 found states with
                        // a maximum of 9 adds 3.
                        var i = mFolderStates.size
                        while (i < mFolderMaxCount) {
                            val drawable = AppCompatResources.getDrawable(
                                mContext, androidx.appcompat.R.drawable.abc_vector_test
                            )
                            if (drawable != null) {
                                val constantState = drawable.constantState
                                if (constantState != null) {
                                    mFolderStates.add(constantState)
                                }
                            }
                            i++
                        }
                    }
                    break
                }
            } else {
                UxLog.i("Icons", TAG, "cursor is null")
            }
        } catch (e: Exception) {
            UxLog.e("Icons", TAG, "error: $e")
        } finally {
            cursor?.close()
        }
    }

    /**
     * Full reload of the preview and folder. The favorites are scanned only while mFolderPkgs is
     * empty, so later calls reuse the first scan.
     */
    @Synchronized
    fun refreshAll() {
        mPreviewIcons.clear()
        mFolderDrawables.clear()
        if (mFolderPkgs.size <= 0) {
            loadFolderIconStates()
        }
        if (!mInteractView.isUsingSystemIcons) {
            // For example, mThemedIconSize 6160 gives a scale of 1.1.
            val scale = mThemedIconSize * 1.0f / DEFAULT_THEMED_ICON_SIZE
            // These three steps must run before loadThirdPartyIcons, which reads mLastThemeScale
            // and iconSize and sizes icons from them.
            mLastThemeScale = IxbeVioSettings.getIconScale(mContext.resources)
            iconSize = UxScreenUtil.getIxbeVioSize(mContext.resources)
            OplusConvertIcon.initConvertIconForUser(mContext.resources, UserHandle.myUserId())
            loadThirdPartyIcons(scale)
            // Sets the folder icon size. For example, iconSize 100 with mLastThemeScale 1.2 gives
            // 100 * 1.2 * 0.9 = 108.
            IconLayoutConfig.iconSize =
                (iconSize * mLastThemeScale * 0.9).roundToInt()
            loadFolderIcons(scale)
        } else {
            loadPreviewIcons()
            loadFolderIcon()
        }
    }

    /**
     * Chooses the preview package array for the form factor: open folding mode on a non-fold
     * device first, then tablet, then overseas, then the default. Domestic and overseas variants
     * are kept separate, and most of the overseas arrays are resolved by name through
     * ResourceUtils.getIdentifier.
     */
    private fun initPkgNames() {
        mThemePkgNames = if (DisplayUtils.isFoldingModeOpen(mContext)
            && !DeviceUtils.isOverseas()
            && !DisplayUtils.isFoldDevice()
        ) {
            mContext.resources.getStringArray(R.array.folder_app_package_name)
        } else if (DisplayUtils.isTablet()
            && !DeviceUtils.isOverseas()
        ) {
            mContext.resources.getStringArray(R.array.tablet_app_package_name)
        } else if (DisplayUtils.isTablet()
            && DeviceUtils.isOverseas()
        ) {
            mContext.resources.getStringArray(
                ResourceUtils.getIdentifier(
                    "tablet_foreign_app_package_name", mContext, "array"
                )
            )
        } else if (DisplayUtils.isFoldingModeOpen(mContext)
            && DeviceUtils.isOverseas()
            && !DisplayUtils.isFoldDevice()
        ) {
            mContext.resources.getStringArray(
                ResourceUtils.getIdentifier(
                    "folder_foreign_app_package_name", mContext, "array"
                )
            )
        } else if (DeviceUtils.isOverseas()) {
            mContext.resources.getStringArray(
                ResourceUtils.getIdentifier(
                    "foreign_app_package_name", mContext, "array"
                )
            )
        } else {
            mContext.resources.getStringArray(R.array.app_package_name)
        }
        // On overseas builds, the mms entry is replaced by a clock package, and the brand decides
        // which clock package is used.
        if (DeviceUtils.isOverseas()) {
            for (i in mThemePkgNames.indices) {
                if (mThemePkgNames[i] == mContext.resources.getString(R.string.package_name_mms)) {
                    if ("OnePlus" == DeviceUtils.getBrand()) {
                        mThemePkgNames[i] = mContext.resources.getString(R.string.package_name_oneplus_clock)
                    } else {
                        mThemePkgNames[i] = mContext.resources.getString(R.string.package_name_alarmclock)
                    }
                }
            }
        }
        // The icon-theme package list uses only the folding and tablet checks, not the overseas
        // check. Its order sets the iteration order of mConstantStateCache.
        val iconThemPackage = if (DisplayUtils.isFoldingModeOpen(mContext)
            && !DisplayUtils.isFoldDevice()
        ) {
            mContext.resources.getStringArray(
                ResourceUtils.getIdentifier(
                    "icon_theme_folder_app_package_name", mContext, "array"
                )
            )
        } else if (DisplayUtils.isTablet()) {
            mContext.resources.getStringArray(
                ResourceUtils.getIdentifier(
                    "icon_theme_tablet_app_package_name", mContext, "array"
                )
            )
        } else {
            mContext.resources.getStringArray(
                ResourceUtils.getIdentifier(
                    "icon_theme_package_name", mContext, "array"
                )
            )
        }
        for (pkgName in iconThemPackage) {
            // Passes a bare ApplicationInfo that carries only the package name to
            // IconFacade.getIcon.
            val info = ApplicationInfo().apply { packageName = pkgName }
            val drawable = IconFacade.getIcon(mContext, info)
            if (drawable != null) {
                val constantState = drawable.constantState
                if (constantState != null) {
                    mConstantStateCache[pkgName] = constantState
                }
            } else {
                UxLog.e("Icons", TAG, "initPkgNames iconThemPackage drawable is null, package: $pkgName")
                val array = AppCompatResources.getDrawable(
                    mContext, androidx.appcompat.R.drawable.abc_vector_test
                )
                if (array != null) {
                    val constantState2 = array.constantState
                    if (constantState2 != null) {
                        mConstantStateCache[pkgName] = constantState2
                    }
                }
            }
        }
    }

    private fun initViewModel() {
        // The cast throws ClassCastException unless mContext is a FragmentActivity. The view model
        // is scoped to that activity.
        mViewModel = ViewModelProvider(mContext as FragmentActivity).get(IxbeVioStyleViewModel::class.java)
        // postValue delivers on the main thread, so observers see these values asynchronously.
        mViewModel.fontSizeLiveData.postValue(mFontPos)
        mViewModel.enabledLiveData.postValue(mIsShowTitle)
    }

    /**
     * Builds the folder preview for the system-icon paths. With icon theming on, it themes each
     * cached folder state and uses the fallback drawable when theming returns null. Otherwise it
     * loads launcher icons for mFolderPkgs and skips packages with no icon. The folder entry is
     * appended to mPreviewIcons, so this must run after the preview loader has filled the list.
     */
    @Synchronized
    fun loadFolderIcon() {
        mFolderDrawables.clear()
        if (mIconConfig.isIconThemeEnable) {
            for (state in mFolderStates) {
                val drawable = state.newDrawable()
                val themeDrawable = IconFacade.applyThemeIcon(mContext, drawable, mIconConfig) ?:
                    AppCompatResources.getDrawable(mContext, androidx.appcompat.R.drawable.abc_vector_test)
                mFolderDrawables.add(themeDrawable!!)
            }
        } else {
            for (folderPkg in mFolderPkgs) {
                val icon = getLauncherIcon(mIconConfig, folderPkg)
                icon?.let { mFolderDrawables.add(IconFacade.applyConfig(mContext, mIconConfig, it)) }
            }
        }
        val isThemeMode: Boolean = mInteractView.isUsingSystemIcons
        // The fourth argument is true here and false in loadFolderIcons, which distinguishes the
        // two folder paths.
        mFolderDrawable = FolderIconDrawable(
            mFolderDrawables, mContext,
            mIsOhFolder, true, isThemeMode
        )
        mPreviewIcons.add(PreviewIconEntity(mContext.getString(R.string.folder_icon_title), mFolderDrawable!!))
    }

    /**
     * Restores the Apply label and re-enables both the view and the click guard, so another press
     * can save again.
     */
    fun resetApplyButton() {
        mInteractView.applyButton.setText(
            mContext.resources.getString(
                R.string.apply_button_text
            )
        )
        mInteractView.isEnabled = true
        applyEnabled = true
    }

    /**
     * Saves and closes the screen. It shows a toast when chosen icons exist, records whether the
     * view had changes before committing them, then persists the settings. applyThemeState runs as
     * part of building the log message, so it executes even though its result is only logged.
     */
    fun saveConfigAndQuit() {
        if (hasChosenIcons()) {
            Toast.makeText(
                mContext, mContext.getString(R.string.chosen_icons_reset_tip),
                Toast.LENGTH_SHORT
            ).show()
        }
        val configChanged = mInteractView.hasChanges()
        mInteractView.commitChanges()
        updateConfigAndSettings(configChanged)
        UxLog.i(
            "Icons", TAG, "saveConfigAndQuit:" + configChanged +
                    "  updateResult: " + IxbeVioSettings.applyThemeState(
                mContext.contentResolver, configChanged
            )
        )
        mInteractView.applyButton.text = mContext.resources.getString(R.string.apply_button_saving_text)
        // mContext must be a IxbeVioStyleActivity, otherwise this cast throws.
        val mHost = mContext as IxbeVioStyleActivity
        // After 1000 ms on the main thread, the button is reset and the host activity is finished.
        com.oplus.wrapper.content.Context(mContext).mainThreadHandler.postDelayed({
            UxLog.i("Icons", TAG, "ToggleIconController--saveConfigAndQuit(), timeout, finish")
            resetApplyButton()
            mHost.finish()
        }, 1000L)
    }

    private fun applyIconConfig() {
        IconLayoutConfig.updateIconSize(mIconConfig, mContext)
        IconLayoutConfig.updateForegroundSize(mIconConfig, mContext)
    }

    fun setThemeSwitched(switched: Boolean) {
        mThemeSwitched = switched
    }


    private fun setFontBarEnabled(enabled: Boolean) {
        mFontSeekBar.isEnabled = enabled
        mNameSpace.isClickable = enabled
    }

    /**
     * Turns on the wallpaper-derived colour overlay once. It returns early when either
     * configuration object is missing, when the 0x40000 bit of mMaterialColor is set, or when
     * wallpaper_color_overlay_enable is 0 or absent.
     */
    private fun applyWallpaperColorOverlay() {
        val baseConfig: OplusBaseConfiguration = OplusBaseConfiguration.of(ConfigurationApplier.getConfiguration())
            ?: return
        val configExtra: OplusExtraConfiguration = baseConfig.oplusExtraConfiguration ?: return
        if (configExtra.mMaterialColor and 0x40000L != 0x0L) {
            return
        }
        if (Settings.System.getInt(mContext.contentResolver, "wallpaper_color_overlay_enable", 0) == 0) {
            return
        }
        val settings = Settings.Secure.getString(
            mContext.contentResolver,
            "theme_customization_overlay_packages"
        )
        // Merges into the existing overlay JSON, or into an empty object when the setting is
        // unset. A malformed stored value makes JSONObject throw, and nothing here catches it.
        var themeJson: JSONObject = if (settings != null) JSONObject(settings) else JSONObject()
        themeJson.put("_applied_timestamp", System.currentTimeMillis())
        themeJson.put("material_you_overlay_enable", 1)
        themeJson.put("android.theme.customization.color_source", "home_wallpaper")
        Settings.Secure.putString(
            mContext.contentResolver, "theme_customization_overlay_packages",
            themeJson.toString()
        )
        // Clears the enable flag after writing, so a later call returns early until the flag is
        // set again.
        Settings.System.putInt(mContext.contentResolver, "wallpaper_color_overlay_enable", 0)
        mThemeSwitched = true
    }

    /**
     * Persists the font setting as "title,fontPos". For example, a shown title at position 3 is
     * stored as "1,3", and a hidden title at position 2 as "0,2". Simple mode writes only the
     * simple key. Otherwise the value also goes to IconConfigPrefs.
     */
    fun updateConfigAndSettings(configChanged: Boolean) {
        configSaved = true
        val sb = StringBuilder()
        if (mIsShowTitle) {
            sb.append("1,$mFontPos")
        } else {
            sb.append("0,$mFontPos")
        }
        if (IconConfigPrefs.getInstance(mContext)
                .getSwitchState(SP_KEY_IS_SIMPLE_MODE)
        ) {
            Settings.System.putString(mContext.contentResolver,
                SETTING_SIMPLE_KEY_FONT, sb.toString())
        } else {
            IconConfigPrefs.getInstance(mContext).setIconName(sb.toString())
            Settings.System.putString(mContext.contentResolver,
                SETTING_KEY_FONT, sb.toString())
        }
        // Without system icons, only the themed icon size is saved. With system icons, the config
        // and theme package are saved.
        if (!mInteractView.isUsingSystemIcons) {
            FeatureFlags.saveThemedIconSize(mThemedIconSize)
            UxLog.e("Icons", "toggle", "saveThemeConfig --- $mThemedIconSize")
        } else {
            if (mThemePackage == null) {
                FeatureFlags.saveTheme(mIconConfig, null, mContext, true)
            } else {
                FeatureFlags.saveTheme(mIconConfig, mThemePackage, mContext, true)
            }
        }
        // The report uses a copy, so replacing iconSize with the themed size does not change
        // mIconConfig.
        val tempConfig = mIconConfig.copy()
        if (!mInteractView.isUsingSystemIcons) {
            tempConfig.iconSize = mThemedIconSize
        }
        mIconSaveHelper.reportIconConfig(tempConfig, mInteractView.isUsingSystemIcons, mIsShowTitle,
            mFontPos.toString(), configChanged)
        // With artPlusOn equal to 1, a permission flag is stored and a check job is scheduled with
        // no delay. Any other value schedules the daily check.
        if (mIconConfig.artPlusOn == 1) {
            IconConfigPreferences.getInstance(mContext).saveBoolean(
                "key_has_permission", true)
            AutoCheckManager.scheduleCheckJob(mContext, 0L)
        } else {
            AutoCheckManager.scheduleDailyCheck(mContext)
        }
        UxLog.i("Icons", TAG, "updateConfigAndSettings config=$mIconConfig")
    }

    /**
     * Constructor values win when both are given. Otherwise the stored setting is read from the
     * simple-mode or normal key. A missing setting makes split throw on null, and the catch then
     * falls back to DEFAULT_SETTING_VALUE ("1,1").
     */
    private fun initFontSettings() {
        val settings: List<String>
        if (initialShowTitle != null && initialFontPos != null) {
            mIsShowTitle = initialShowTitle
            mFontPos = initialFontPos
            UxLog.i(
                "Icons", TAG, "init: IsShowTitle = " + mIsShowTitle +
                        "  FontPos = " + mFontPos
            )
            return
        }
        settings = if (!IconConfigPrefs.getInstance(mContext)
                .getSwitchState(SP_KEY_IS_SIMPLE_MODE)) {
            try {
                Settings.System.getString(mContext.contentResolver, SETTING_KEY_FONT).split(",")
            } catch (e: Exception) {
                DEFAULT_SETTING_VALUE.split(",")
            }
        } else {
            try {
                Settings.System.getString(
                    mContext.contentResolver,
                    SETTING_SIMPLE_KEY_FONT
                ).split(",")
            } catch (e: Exception) {
                DEFAULT_SETTING_VALUE.split(",")
            }
        }
        // A value with fewer than two comma-separated parts, such as "1", is also replaced by the
        // default.
        val settingList = if (settings.size < 2) {
            DEFAULT_SETTING_VALUE.split(",")
        } else {
            settings
        }
        mIsShowTitle = settingList[0] == "1"
        mFontPos = settingList[1].toInt()
        UxLog.i(
            "Icons", TAG, "init: IsShowTitle = " + mIsShowTitle +
                    "  FontPos = " + mFontPos
        )
    }

    fun updateFontBarEnabled() {
        setFontBarEnabled(mIsShowTitle)
    }

    /**
     * Full config or package change. It marks a pending reload, applies the wallpaper overlay when
     * theming is enabled, copies the new values into mIconConfig and reloads everything with
     * refreshState 0. A null config skips the overlay and is still passed to setPropertyTo.
     */
    private fun updateConfig(config: IconConfig?, selectedPkg: String?) {
        mPendingReload = true
        if (config != null && config.isIconThemeEnable) {
            applyWallpaperColorOverlay()
        }
        mThemePackage = selectedPkg
        mIconConfig.setPropertyTo(config)
        // refreshState is companion state, so this value is shared by every instance.
        refreshState = 0
        refreshPreviewAndFolder()
        updateFontBarEnabled()
    }

    /**
     * True only when the chosen-icons directory exists, is a directory and lists at least one
     * entry. A null listing counts as empty.
     */
    fun hasChosenIcons(): Boolean {
        val folder = File("/data/oplus/uxicons/choose/")
        return folder.exists() && folder.isDirectory && folder.list()?.isNotEmpty() == true
    }

    override fun onThemeSizeChanged(size: Int) {
        // Creates a new BraviRix for each report instead of reusing mIconSaveHelper.
        val braviRix = BraviRix(mContext)
        braviRix.reportThemeEnter(size)
    }

    /**
     * Same package, or no package given, with no theme change: a null config does nothing, and an
     * unchanged config and font position return early. A font change only posts the font and the
     * current list with refreshState 1. Any other change reloads the previews with refreshState 2.
     * A different package or a theme change goes through updateConfig.
     */
    override fun onIconConfigChanged(iconConfig: IconConfig?, fontPos: Int, packageName: String?) {
        if (packageName == null || packageName == mThemePackage) {
            if (!mIconConfig.isThemeChanged(iconConfig)) {
                if (iconConfig != null) {
                    if (iconConfig.toString() == mIconConfig.toString() && fontPos == mFontPos) {
                        return
                    }
                    // Only a flip of isIconThemeEnable marks a pending reload, and a flip to
                    // enabled also applies the wallpaper overlay.
                    mPendingReload = iconConfig.isIconThemeEnable != mIconConfig.isIconThemeEnable
                    if (mPendingReload && iconConfig.isIconThemeEnable) {
                        applyWallpaperColorOverlay()
                    }
                    mIconConfig.setPropertyTo(iconConfig)
                    mSizeLevel = IconSizeUtils.computeSizeLevel(
                        mDensity,
                        IconSizeUtils.getBaseSize(mIconConfig)
                    )
                    if (fontPos != mFontPos) {
                        mFontPos = fontPos
                        refreshState = 1
                        mViewModel.fontSizeLiveData.postValue(mFontPos)
                        mViewModel.iconsLiveData.postValue(mPreviewIcons)
                        return
                    }
                    refreshState = 2
                    refreshPreviewAndFolder()
                }
                return
            }
        }
        updateConfig(iconConfig, packageName)
    }

    /**
     * Ignored while system icons are in use. A font change takes precedence, so a call that
     * changes both the font and the size applies only the font. The size takes effect on a later
     * call.
     */
    override fun onThemeConfigChanged(themeSize: Int, fontsizePos: Int) {
        if (!mInteractView.isUsingSystemIcons) {
            UxLog.i(
                "Icons", TAG, "onThemeConfigChanged before : $fontsizePos --- $mFontPos --- "
                        + mThemedIconSize + " --- " + themeSize
            )
            if (fontsizePos != mFontPos) {
                mFontPos = fontsizePos
                refreshState = 1
                mViewModel.fontSizeLiveData.postValue(mFontPos)
                mViewModel.iconsLiveData.postValue(mPreviewIcons)
            } else if (mThemedIconSize != themeSize) {
                mThemedIconSize = themeSize
                // For example, a themeSize of 6160 gives scale 1.1, and iconSize 100 then gives
                // foldSize 100 * 1.1 * 0.9 = 99.
                val scale = mThemedIconSize * 1.0f / DEFAULT_THEMED_ICON_SIZE
                val foldSize = (iconSize * scale * 0.9).roundToInt()
                // These three steps run under the class-level monitor, which is separate from the
                // instance lock that @Synchronized loadThirdPartyIcons takes.
                synchronized(ToggleIconController::class.java) {
                    loadThirdPartyIcons(scale)
                    IconLayoutConfig.iconSize = foldSize
                    loadFolderIcons(scale)
                }
                refreshState = 2
                mViewModel.iconsLiveData.postValue(mPreviewIcons)
                UxLog.e(
                    "Icons", TAG, "onThemeConfigChanged foldSize: $foldSize" +
                            " --- scale: $scale --- mLastThemeScale:$mLastThemeScale"
                )
            }
            UxLog.i("Icons", TAG, "onThemeConfigChanged size: $themeSize --- fontsizePos: $fontsizePos")
        }
    }

    override fun onThemePackageChanged(iconConfig: IconConfig?, packageName: String?) {
        updateConfig(iconConfig, packageName)
    }

    /**
     * Wallpaper changes reload the previews under refreshState 2.
     */
    override fun onWallpaperChanged() {
        refreshState = 2
        refreshPreviewAndFolder()
    }

    /**
     * Assigned in bindInteractView. setFontBarEnabled reads it and mFontSeekBar, so calling it
     * before binding throws UninitializedPropertyAccessException.
     */
    private lateinit var mNameSpace: LinearLayout
    /**
     * Registers this controller as the view's three listeners, then pushes the current config,
     * package, grid mode and themed size. requestRefresh is the result of initIconConfig.
     * updateFontBarEnabled runs only after mNameSpace and mFontSeekBar are assigned above.
     */
    private fun bindInteractView(requestRefresh: Boolean) {
        mInteractView.setIconConfigChangeListener(this)
        mInteractView.setWallpaperChangeListener(this)
        mInteractView.setThemeConfigChangedListener(this)
        mInteractView.applyIconConfig(mIconConfig, mThemePackage, mGridMode, requestRefresh, mThemedIconSize)
        mNameSpace = mInteractView.nameSpace
        mFontSeekBar = mInteractView.getAppNameSectionBar()
        val fontSizeName = mInteractView.getFontSizeView()
        mFontSeekBar.setProgress(mFontPos)
        val mAppNameSwitch = mInteractView.getAppNameSwitch()
        mAppNameSwitch!!.setChecked(mIsShowTitle)
        mAppNameSwitch!!.setOnCheckedChangeListener(this)
        val mAppNameLayout = mInteractView.getAppNameLayout()
        // Tapping the row toggles the switch, and the switch's listener then runs
        // onCheckedChanged.
        mAppNameLayout!!.setOnClickListener { view ->
            mAppNameSwitch!!.setTactileFeedbackEnabled(true)
            mAppNameSwitch!!.toggle()
        }
        // Theme 3 starts with the art switch checked.
        if (mIconConfig.theme == 3) {
            mInteractView.getArtSwitch()!!.setChecked(true)
        }
        // The first press clears applyEnabled before saving, so repeat taps are ignored until
        // resetApplyButton runs.
        mInteractView.getApplyButton().setOnClickListener {
            if (applyEnabled) {
                applyEnabled = false
                saveConfigAndQuit()
            }
        }
        updateFontBarEnabled()
        if (mIsOhFolder) {
            mInteractView.hideForegroundOption()
        }
        LauncherHelper.setFontSizeLabel(fontSizeName, mFontPos, mContext)
    }

    /**
     * Sets mIconConfig from the argument, or loads it from the system configuration with theming
     * on unless follow-system-colour is shielded. It resolves the themed size, size level and icon
     * pack. Exceptions are logged. Returns true when bit 0x10 of the theme-changed flags is clear,
     * which includes the case where the flags were never read.
     */
    fun initIconConfig(iconConfig: IconConfig?, themedSize: Int): Boolean {
        var themeChangedFlags = 0L
        try {
            val configuration = ConfigurationApplier.getConfiguration()
            mIconConfig = if (iconConfig == null) {
                val systemConfig = OplusConfigAccessor.getIxbeVioConfig(configuration)
                val config = IconConfigLoader.loadConfig(mContext.resources, systemConfig)
                Log.d(TAG, "is Shielded Follows System Color: " +
                        UxScreenUtil.isSystemColorFollowShielded(mContext))
                config.isIconThemeEnable = !UxScreenUtil.isSystemColorFollowShielded(mContext) &&
                        IxbeVioSettings.isThemeEnabled(mContext.contentResolver)
                config
            } else {
                iconConfig
            }
            // On a device with a fold display that is not currently on the fold screen, and where
            // the feature is supported, the icon size is rescaled by IconSizeScaler.
            if (UxScreenUtil.hasFoldDisplay(mContext.resources)
                && !UxScreenUtil.isFoldScreen()
                && UxScreenUtil.isIxbeVioSupported()
            ) {
                val scaledSize: Int = IconSizeScaler.getInstance().scale(
                    this.mIconConfig.iconSize).toInt()
                this.mIconConfig.iconSize = scaledSize
            }
            mThemeFlag = OplusConfigAccessor.getThemeChangedFlags(configuration)
            // A positive argument wins. Otherwise bits 32 to 47 of the flags are used, so a flag
            // of 0x000015E000000000 gives 0x15E0 = 5600.
            mThemedIconSize = if (themedSize > 0) {
                Log.d(TAG, "111 themedSize: $themedSize -- mThemedIconSize: $mThemedIconSize")
                themedSize
            } else {
                (mThemeFlag shr SHR_BITS_COUNT).toInt() and GET_BITS_SIXTEEN
            }
            // Values below 4000, including 0 when the bits are empty, fall back to 5600.
            if (mThemedIconSize < MIN_THEMED_ICON_SIZE) {
                mThemedIconSize = DEFAULT_THEMED_ICON_SIZE
            }
            Log.d(TAG, "mThemeFlag: $mThemeFlag -- mThemedIconSize: $mThemedIconSize")
            mSizeLevel = IconSizeUtils.computeSizeLevel(
                mDensity,
                IconSizeUtils.getBaseSize(this.mIconConfig)
            )
            // The icon pack name is taken as mThemePackage only for theme 5.
            if (IconPackFacade.getIconPackName(configuration) != null) {
                if (this.mIconConfig.theme == 5) {
                    mThemePackage = IconPackFacade.getIconPackName(configuration)
                }
            }
            themeChangedFlags = OplusConfigAccessor.getThemeChangedFlags(configuration)
            mViewModel.fontSizeLiveData.postValue(mFontPos)
        } catch (e: Exception) {
            UxLog.e("Icons", TAG, "error: " + e.message)
        } finally {
            // Runs even after an exception and raises any theme below 1 to 2.
            if (mIconConfig.theme < 1) {
                mIconConfig.theme = 2
            }
        }
        mDensity = mContext.resources.displayMetrics.density
        mViewModel.enabledLiveData.postValue(mIsShowTitle)
        IconFacade.setLoadingEnabled(false)
        return themeChangedFlags and 0x10L == 0L
    }

    /**
     * Caches launcher activity lists per package and user for the controller's lifetime. Entries
     * are never removed. A null result is stored but reads back as a miss, so null lookups are
     * queried again on every call.
     */
    private val pairCache = HashMap<Pair<String, android.os.UserHandle>, List<LauncherActivityInfo>?>()
    private fun getActivityList(pkgName: String, user: android.os.UserHandle): List<LauncherActivityInfo>? {
        val key = Pair(pkgName, user)
        var result = pairCache[key]
        if (result == null) {
            result = mLauncherApps.getActivityList(pkgName, user)
            pairCache[key] = result
        }
        return result
    }

    /**
     * A real change of the switch marks a title-only refresh (refreshState 1) and reposts the
     * current list. The new state then enables or disables the font bar, and onIconConfigChanged
     * re-enters with the current config, font position and package.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (mIsShowTitle != isChecked) {
            refreshState = 1
            mPendingReload = false
            mViewModel.iconsLiveData.postValue(mPreviewIcons)
        }
        mIsShowTitle = isChecked
        setFontBarEnabled(isChecked)
        mViewModel.enabledLiveData.postValue(mIsShowTitle)
        onIconConfigChanged(mIconConfig, mFontPos, mThemePackage)
    }

    /**
     * Uses the first launcher activity of the package for the current user. A null or empty list
     * returns null. With a pack selected, the pack icon is tried first and the default icon is
     * used when the pack has none.
     */
    private fun getLauncherIcon(config: IconConfig?, pkgName: String): Drawable? {
        val user = UserHandle.of(UserHandle.myUserId())
        val launcherList = getActivityList(pkgName, user)
        if (launcherList == null) {
            return null
        }
        if (launcherList.isNotEmpty()) {
            return if (mThemePackage != "") {
                val icon = IconPackFacade.getIconFromPack(mThemePackage, config, mContext, launcherList[0])
                if (icon == null && launcherList.size > 0) {
                    IconFacade.loadIcon(config, mContext, launcherList[0])
                } else {
                    icon
                }
            } else {
                if (launcherList.size > 0) {
                    IconFacade.loadIcon(config, mContext, launcherList[0])
                } else {
                    null
                }
            }
        }
        return null
    }

    /**
     * Builds the third-party-theme folder preview. It adds drawables only when system icons are
     * not in use, so with system icons the folder is built from an empty list. Sizes follow
     * loadThirdPartyIcons with an extra 0.9 factor. For example, iconSize 100 with scale 1.1 gives
     * 99, and the fallback case with mLastThemeScale 1.25 gives 100 / 1.25 * 0.9 * 1.1 = 79.
     */
    fun loadFolderIcons(scale: Float) {
        mFolderDrawables.clear()
        if (!mInteractView.isUsingSystemIcons) {
            var needBackground = true
            for (folderPkg in mFolderPkgs) {
                var tempIconSize = iconSize
                var drawable = UxThirdThemeIconHelper.getThirdThemeIcon(mContext, folderPkg, mIconConfig)
                if (drawable == null) {
                    drawable = UxThirdThemeIconHelper.getInstalledThirdThemeIcon(mContext, folderPkg)
                    if (drawable == null) {
                        drawable = UxThirdThemeIconHelper.getClippedThemedIcon(mContext, folderPkg, mIconConfig)
                    }
                    needBackground = true
                    if (scale > 0 && mLastThemeScale > 0) {
                        tempIconSize = (tempIconSize / mLastThemeScale * 0.9 * scale).roundToInt()
                    }
                } else {
                    needBackground = IconFacade.isThemedIconNamed(drawable, null, ThemeUtils.getIconSpacing(mContext))
                    if (scale > 0) {
                        tempIconSize = (tempIconSize * scale * 0.9).roundToInt()
                    }
                }
                val bitmap = drawable.toBitmap()
                val thirdThemeDrawable = ThirdThemeDrawable(BitmapDrawable(mContext.resources, bitmap), needBackground)
                thirdThemeDrawable.setSize(tempIconSize)
                UxLog.i(
                    "Icons", "ToggleIconController", "getFolderIcon ---- $tempIconSize" +
                            " --- $scale --- $mLastThemeScale ---$mThemedIconSize "
                )
                mFolderDrawables.add(thirdThemeDrawable)
            }
        }
        val isOhFolder: Boolean = mIsOhFolder
        val isThemeMode: Boolean = mInteractView.isUsingSystemIcons

        mFolderDrawable = FolderIconDrawable(
            mFolderDrawables, mContext,
            isOhFolder, false, isThemeMode
        )
        mPreviewIcons.add(PreviewIconEntity(mContext.getString(R.string.folder_icon_title), mFolderDrawable!!))
    }

    /**
     * Takes the package from the text before "/". If there is no "/", subSequence throws, and the
     * scan in loadFolderIconStates catches it. There is no duplicate check, so a package listed
     * twice in the favorites is added twice while below the maximum.
     */
    private fun addFolderIcon(componentString: String): Boolean {
        val packageName = componentString.subSequence(0, componentString.indexOf("/")).toString()
        if (!mThemePkgNames.contains(packageName) && mFolderPkgs.size < mFolderMaxCount) {
            mFolderPkgs.add(packageName)
        }
        // A non-system app counts toward mFolderPkgs but never contributes a state, and the call
        // reports not full.
        if (LauncherHelper.isNonSystemApp(packageName, mContext)) {
            return false
        }
        // A state is added only for a package that is not a cached preview package and while there
        // is room.
        if (!mConstantStateCache.containsKey(packageName) && mFolderStates.size < mFolderMaxCount) {
            var drawable: Drawable? = null
            try {
                val componentName = ComponentName.unflattenFromString(componentString)
                if (componentName != null) {
                    val activityInfo = mContext.packageManager.getActivityInfo(componentName, 0)
                    val applicationInfo = if (activityInfo.applicationInfo != null) {
                        activityInfo.applicationInfo
                    } else {
                        mContext.packageManager.getApplicationInfo(activityInfo.packageName, 0)
                    }
                    val resources = mContext.packageManager.getResourcesForApplication(applicationInfo)
                    val icon = ResourcesCompat.getDrawable(resources, activityInfo.getIconResource(), null)
                    // A monochrome layer is preferred when the activity icon is adaptive.
                    // Otherwise IconFacade supplies the icon.
                    if (icon is AdaptiveIconDrawable) {
                        val adaptiveIcon = icon as AdaptiveIconDrawable
                        if (adaptiveIcon.getMonochrome() != null) {
                            drawable = (icon as AdaptiveIconDrawable).getMonochrome()
                        }
                    }
                    if (drawable == null) {
                        drawable = IconFacade.getIcon(mContext, activityInfo)
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                UxLog.e("Icons", TAG, "getFolderIconInfo: NameNotFoundException-> " + e.message)
            }
            if (drawable != null) {
                val constantState = drawable.constantState
                if (constantState != null) {
                    mFolderStates.add(constantState)
                }
            }
        }
        // Reports full only when both lists have reached the maximum together. For example, with a
        // maximum of 4, four packages and four states return true and stop the scan.
        return mFolderPkgs.size == mFolderStates.size && mFolderPkgs.size == mFolderMaxCount
    }

    /**
     * Themes each cached icon-theme state and uses the fallback drawable when theming returns
     * null. Labels come from mThemeAppNames by the map's insertion index.
     */
    private fun loadPreviewFromPackages() {
        mPreviewIcons.clear()
        for ((i, constantState) in mConstantStateCache.values.withIndex()) {
            val drawable = constantState.newDrawable()
            val themeDrawable = IconFacade.applyThemeIcon(mContext, drawable, mIconConfig) ?:
                AppCompatResources.getDrawable(mContext, androidx.appcompat.R.drawable.abc_vector_test)!!
            val name = if (i < mThemeAppNames.size) mThemeAppNames[i] else ""
            mPreviewIcons.add(PreviewIconEntity(name, themeDrawable))
        }
    }

    /**
     * Has a side effect: with icon theming enabled, each read reloads the previews and reposts
     * them. It returns the live list, not a copy.
     */
    val previewEntries: ArrayList<PreviewIconEntity>
        get() {
            if (mIconConfig.isIconThemeEnable) {
                refreshPreviewAndFolder()
            }
            return mPreviewIcons
        }

    /**
     * The preview must load before the folder, because loadPreviewIcons clears the list and
     * loadFolderIcon appends to it.
     */
    @Synchronized
    fun refreshPreviewAndFolder() {
        loadPreviewIcons()
        loadFolderIcon()
        mViewModel.iconsLiveData.postValue(mPreviewIcons)
    }

    /**
     * Preset apps load by name from IconFacade. Other apps use the launcher icon only when
     * artPlusOn is 0 and bit 256 of the system themeflag property is clear, and otherwise load by
     * name.
     */
    private fun loadIconDrawable(isPresetApp: Boolean, pkgName: String): Drawable? {
        var drawable: Drawable?
        val themeFlag = SystemProperties.getInt("persist.sys.themeflag", 0)
        if (isPresetApp) {
            drawable = IconFacade.loadIconByName(mIconConfig, mContext, pkgName, isPresetApp)
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            }
            return drawable
        } else {
            drawable = null
            if (mIconConfig.artPlusOn == 0 && !isPresetApp && themeFlag and 256 == 0) {
                drawable = getLauncherIcon(mIconConfig, pkgName)
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                }
            }
        }
        if (drawable == null) {
            drawable = IconFacade.loadIconByName(mIconConfig, mContext, pkgName, isPresetApp)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
        return drawable
    }

    /**
     * Uses the same form-factor conditions as initPkgNames, so each label lines up with its
     * package by index. On overseas builds, the mms label becomes the alarm clock label, matching
     * the package swap.
     */
    private fun initAppNames() {
        mAppNames = if (DisplayUtils.isFoldingModeOpen(mContext)
            && !DeviceUtils.isOverseas()
            && !DisplayUtils.isFoldDevice()
        ) {
            mContext.resources.getStringArray(R.array.folder_preview_app_name)
        } else if (DisplayUtils.isTablet()
            && !DeviceUtils.isOverseas()
        ) {
            mContext.resources.getStringArray(R.array.tablet_preview_app_name)
        } else if (DisplayUtils.isTablet()
            && DeviceUtils.isOverseas()
        ) {
            mContext.resources.getStringArray(R.array.tablet_foreign_preview_app_name)
        } else if (DisplayUtils.isFoldingModeOpen(mContext)
            && DeviceUtils.isOverseas()
            && !DisplayUtils.isFoldDevice()
        ) {
            mContext.resources.getStringArray(R.array.folder_foreign_preview_app_name)
        } else if (DeviceUtils.isOverseas()) {
            mContext.resources.getStringArray(R.array.foreign_preview_app_name)
        } else {
            mContext.resources.getStringArray(R.array.preview_app_name)
        }
        if (DeviceUtils.isOverseas()) {
            for (i in mAppNames.indices) {
                if (mAppNames[i] == mContext.resources.getString(R.string.preview_app_name_mms)) {
                    mAppNames[i] = mContext.resources.getString(R.string.preview_app_name_alarmclock)
                }
            }
        }
        // Label arrays for the icon-theme previews, aligned with the icon-theme package arrays
        // chosen in initPkgNames.
        mThemeAppNames = if (DisplayUtils.isFoldingModeOpen(mContext)
            && !DisplayUtils.isFoldDevice()
        ) {
            mContext.resources.getStringArray(R.array.icon_theme_folder_preview_app_name)
        } else if (DisplayUtils.isTablet()) {
            mContext.resources.getStringArray(R.array.icon_theme_tablet_preview_app_name)
        } else {
            mContext.resources.getStringArray(R.array.icon_theme_preview_app_name)
        }
    }

    fun isShowTitle(): Boolean = mIsShowTitle

    fun isThemeSwitchedFlag(): Boolean = mThemeSwitched

    fun getThemeSettingsSaved(): Boolean = configSaved

    fun getFontPosition(): Int = mFontPos
    companion object {
        const val TAG = "ToggleIconController"
        /**
         * Shared by all instances. The values assigned in this class are 0 for a config or package
         * change, 1 for a font or title change and 2 for a preview reload.
         */
        var refreshState = 0
            private set
        @JvmField
        val APPEAR_INTERPOLATOR = PathInterpolator(0.33f, 0f, 0.83f, 1f)
        @JvmField
        val DISAPPEAR_INTERPOLATOR = PathInterpolator(0.33f, 0f, 0.67f, 1f)
        const val APPEAR_DURATION = 450L
        const val DISAPPEAR_DURATION = 400L
        const val THIRD_PARTY_ICONS_COUNT = 4
        const val SETTING_KEY_FONT = "customize_ixbevio_font"
        const val SP_KEY_IS_SIMPLE_MODE = "is_simple_mode_key"
        const val SETTING_SIMPLE_KEY_FONT = "customize_ixbevio_font_simple"
        const val SETTINGS_OPEN_SWITCH = "1"
        const val SETTINGS_CLOSE_SWITCH = "0"
        const val DEFAULT_SETTING_VALUE = "1,1"
        /**
         * The length of COMPONENT_START_SIGN, used to skip past it when extracting the component.
         */
        const val COMPONENT_LENGTH = 10
        const val COMPONENT_START_SIGN = "component="
        const val COMPONENT_END_SIGN = ";end"
        /**
         * The base for the themed scale, so a themed size of 5600 gives scale 1.0.
         */
        const val DEFAULT_THEMED_ICON_SIZE = 5600
        const val MIN_THEMED_ICON_SIZE = 4000
        const val SHR_BITS_COUNT = 32
        /**
         * A mask that keeps the low 16 bits after shifting the flags right by SHR_BITS_COUNT.
         */
        const val GET_BITS_SIXTEEN = 65535
    }
}
