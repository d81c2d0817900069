/*
 * Runs the icon-style screen: once statement consent is stored, it overrides display density,
 * inflates the layout, paints a cropped, blurred wallpaper behind it and builds a grid of preview
 * icons. onCreate reads theme markers and font settings, then either shows the statement dialog or
 * calls initContent. initContent posts initInteractView, which inflates the interaction view and
 * calls initIconList. initIconList seeds placeholders, creates a ToggleIconController and hands
 * off to observeIconChange, which refreshes previews on iconScope, binds them on the main thread
 * and then follows IxbeVioStyleViewModel LiveData through DiffUtil. Theme changes rebuild the list
 * and wallpaper, and a launcher broadcast closes the screen.
 */
package com.oplus.lordenor.icon

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ComponentCallbacks
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.Window
import android.widget.LinearLayout

import androidx.appcompat.app.ActionBar
import androidx.databinding.DataBindingUtil
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.oplus.lordenor.common.AppStatementPrefs
import com.oplus.lordenor.common.BlurUtils
import com.oplus.lordenor.common.CommonResIdsC
import com.oplus.lordenor.common.CommonResIdsE
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.common.StatementDialogHelper
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.common.WallpaperUtils
import com.oplus.lordenor.common.ui.UxBaseActivity
import com.oplus.lordenor.icon.entity.PreviewIconEntity
import com.oplus.uxicon.helper.IconConfig
import com.oplus.uxicon.ui.ui.UxInteractView
import com.oplus.ixbevio.ui.ui.UxScrollView

import com.oplus.lordenor.common.DeviceCompat
import databinding.ActivityUxIconStyleBinding
import app.bravirix.BraviRix
import app.icon.ColorSource
import app.icon.IconLayoutConfig
import app.icon.LauncherHelper
import app.ixbevio.IconConfigPrefs
import iconutil.StatusBarUtils
import app.ixbevio.UxScreenUtil
import osversion.OsVersionUtils
import app.resources.ColorIds
import app.resources.ViewIds
import dialog.StatementDialogListener
import app.config.OplusConfigAccessor
import wallpaper.launch.LaunchWallpaperUtils

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Implements View.OnClickListener only for the toolbar navigation button, which initContent wires
 * to this activity.
 */
class IxbeVioStyleActivity : UxBaseActivity(), View.OnClickListener {
    companion object {
        private const val TAG = "IxbeVioStyleActivity"
        private const val ANIM_DURATION: Long = 300

        /**
         * Upper bounds of the font-scale buckets in updateFontScaleSetting: a scale up to 0.9 maps
         * to 0, up to 1.05 to 1, up to 1.15 to 2, up to 1.35 to 3, and anything larger to 4.
         */
        private const val FONT_SCALE_SMALL = 0.9f
        private const val FONT_SCALE_DEFAULT = 1.05f
        private const val FONT_SCALE_MIDDLE = 1.15f
        private const val FONT_SCALE_BIG = 1.35f
        /**
         * Values compared against ToggleIconController.refreshState masked with COMPARE_FLAG in
         * IconDiffCallback.getChangePayload.
         */
        private const val ICON_CHANGE_FLAG = 2
        private const val TEXT_CHANGE_FLAG = 1
        private const val COMPARE_FLAG = 15
        /**
         * Minimum array length isValidRect accepts, enough for the x and y that
         * getLocationOnScreen writes.
         */
        private const val LOCALTION_VIEW_SIZE: Int = 2
        private const val REQUEST_PERMISSION = 4
        private const val GUIDE_PERMISSIONS_CODE = 5
        /**
         * Radius passed to BlurUtils.blur for the wallpaper background.
         */
        private const val BLUR_RADIUS = 15f
        private const val WALLPAPER_ALPHA = 204

        /**
         * Placeholder counts and expected preview-list sizes: 6 for tablets and open folding mode
         * on non-fold devices, 8 elsewhere, checked again by the LiveData observer in
         * observeIconChange.
         */
        private const val DEFAULT_COLUMN_COUNT_PAD = 6
        private const val DEFAULT_COLUMN_COUNT = 8

        /**
         * Action and permission used by registerLauncherReceiver; only senders holding the
         * permission reach LauncherReadyBroadCastReceiver.
         */
        const val LAUNCHER_READY_BROADCAST_ACTION =
            "com.oplus.launcher.intent.action.LAUNCHER_APPLY_IXBEVIO_DONE"
        const val LAUNCHER_READY_BROADCAST_PERMISSION = "com.oplus.launcher.permission.LAUNCHER_APPLY_IXBEVIO_DONE"
        /**
         * Returned by ScrollToIconListener when the launching action names no row, meaning no
         * scroll is needed.
         */
        const val DEFAULT_TARGET_VIEW_ID = -1
        const val TOTAL_ICON_SIZE = 8
        /**
         * Written to the simple-mode font setting when it is missing or has no comma; the first
         * field is the show-name flag, the second the font bucket.
         */
        const val SETTINGS_SIMPLE_MODE_FONT = "1,4"

        var blackColor = -0x1000000
    }

    private val appBarLayout by bindView<AppBarLayout>(IconViewIds.res_7f090072)
    private val toolbar by bindView<COUIToolbar>(CommonResIdsE.id4)

    private var mIconAdapter: IxbeVioStyleAdapter? = null
    private var mViewModel: IxbeVioStyleViewModel? = null
    private var mComponentCallbacks: ComponentCallbacks? = null
    /**
     * Set by handleSimpleModeSetting when simple mode has been switched off;
     * updateFontScaleSetting then only records the current scale as the new baseline instead of
     * rewriting the font setting.
     */
    private var mForceFontUpdate = false
    private var mLauncherReadyBroadCastReceiver = LauncherReadyBroadCastReceiver()
    private var iconInteractView: UxInteractView? = null
    /**
     * Kept from onCreate because the saved preview state is read only later, in initInteractView,
     * after a posted layout pass.
     */
    private var savedBundle: Bundle? = null
    /**
     * Span count last computed by initIconList; ItemSpacingDecoration reads it when computing
     * column offsets.
     */
    private var columnCount = 4
    /**
     * Real display density, recorded only on the first adjustDisplayDensity call.
     */
    private var density = 0.0f
    /**
     * A single instance, so initIconList can remove it before re-adding it on each rebuild.
     */
    private val itemDecoration by lazy { ItemSpacingDecoration() }
    private var mBottomPanel: com.garberex.appcompat.panel.c_2? = null
    private var statementDialog: Dialog? = null
    private var toggleIconController: ToggleIconController? = null
    /**
     * Theme markers from the previous configuration; -1 until onCreate reads the current ones,
     * then compared and replaced in onConfigurationChanged.
     */
    private var lastThemeFlag = -1L
    private var lastThemeChange = -1
    /**
     * The SupervisorJob keeps one failed preview refresh from cancelling the whole scope;
     * onDestroy cancels the scope.
     */
    private val iconScope = CoroutineScope(SupervisorJob() + kotlinx.coroutines.Dispatchers.Default)
    /**
     * Width of the icon grid, a float resource fraction times the screen width, rounded; for
     * example, a fraction of 0.9 on a 1080 px screen gives 972 px.
     */
    private val iconAreaWidth: Int
        get() {
            val iconAreaTypedValue = TypedValue()
            resources.getValue(
                IconMiscIds.res_7f0a0034, iconAreaTypedValue, true
            )
            val fl = iconAreaTypedValue.float
            return (fl * resources.displayMetrics.widthPixels).roundToInt()
        }
    private lateinit var binding: ActivityUxIconStyleBinding
    private val uxStats = BraviRix(this)
    override fun onClick(v: View?) {
        // Reports a non-applied state before closing the screen.
        uxStats.reportApplyState(false)
        this.finish()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-applies the density override on every configuration change, before any rebuild below
        // reads dimensions.
        adjustDisplayDensity()
        val lastThemeSlag = lastThemeFlag
        val lastTheme = lastThemeChange
        val currentThemeFlag = OplusConfigAccessor.getThemeChangedFlags(newConfig)
        val currentThemeChange = OplusConfigAccessor.getThemeChanged(newConfig)
        UxLog.debug(
            "Icons", TAG,
            "configurationChanged--> currentThemeChange:$currentThemeChange  lastThemeChange:$lastTheme" +
                    "    currentThemeFlag:$currentThemeFlag   lastThemFlag:$lastThemeSlag"
        )
        // The list and wallpaper are rebuilt only when the controller has no saved theme settings
        // and either marker differs from the last one; otherwise a pending theme-switch flag is
        // consumed by refreshing the controller's wallpaper and clearing the flag.
        toggleIconController?.let { controller ->
            if (!controller.getThemeSettingsSaved() &&
                (lastTheme != currentThemeChange || lastThemeSlag != currentThemeFlag)
            ) {
                initIconList()
                setWallpaperDrawable()
            } else if (controller.isThemeSwitchedFlag()) {
                controller.onWallpaperChanged()
                controller.setThemeSwitched(false)
            }
        }

        // Stored after the comparison, so the next change is measured against this configuration
        // whether or not anything was rebuilt.
        lastThemeChange = currentThemeChange
        lastThemeFlag = currentThemeFlag
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Non-fold devices that are tablets or in open folding mode may rotate; every other case,
        // fold devices included, is locked to portrait.
        requestedOrientation = if (!DisplayUtils.isFoldDevice()) if (DisplayUtils.isFoldingModeOpen(this@IxbeVioStyleActivity) || DisplayUtils.isTablet()) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        UxScreenUtil.refreshIconSizes(this, !UxScreenUtil.isIxbeVioSupported(), true)
        // The launcher font scale is captured here so updateFontScaleSetting can compare it with
        // the saved value.
        LauncherHelper.scaleFactor = resources.configuration.fontScale
        val currentConfiguration: Configuration = resources.configuration
        // Baseline theme markers for the first onConfigurationChanged comparison.
        lastThemeFlag = OplusConfigAccessor.getThemeChangedFlags(currentConfiguration)
        lastThemeChange = OplusConfigAccessor.getThemeChanged(currentConfiguration)
        Log.d(
            TAG,
            "activity saveThemeConfig mLastThemeChangeFlag is $lastThemeFlag" +
                    "  mLastThemeChange is $lastThemeChange"
        )
        // Must run before updateFontScaleSetting, because it updates the simple-mode switch that
        // picks which setting key is read and may set mForceFontUpdate.
        handleSimpleModeSetting(this)
        updateFontScaleSetting(this)
        // Stored before showStatementOrInit, because the content path restores preview state from
        // it later.
        savedBundle = savedInstanceState
        showStatementOrInit();
        BraviRix(this).reportThemeShow(this)

    }

    override fun onResume() {
        super.onResume()
        // Icon sizes are recomputed on every resume as well as in onCreate.
        UxScreenUtil.refreshIconSizes(this, !UxScreenUtil.isIxbeVioSupported(), true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved only once a controller exists; initInteractView reads these keys back.
        toggleIconController?.let { controller ->
            outState.putSerializable("icon_config_key", controller.mIconConfig)
            outState.putSerializable("theme_icon_size_key", controller.mThemedIconSize)
            outState.putBoolean("font_enable_key", controller.isShowTitle())
            outState.putInt("font_scale_key", controller.getFontPosition())
        }
    }

    private fun initContent() {
        // The density is overridden before setContentView, so the layout is inflated with the
        // adjusted metrics.
        this.adjustDisplayDensity()
        this.setStatusBarStyle(true)

        val activityBinding = DataBindingUtil.setContentView<ActivityUxIconStyleBinding>(
            this@IxbeVioStyleActivity, IconLayoutIds.activityIxbeVioStyle
        )
        this.binding = activityBinding

        this.setWallpaperDrawable()
        val adBtn = findViewById<View>(CommonResIdsE.id2)
        adBtn.visibility = View.GONE
        initViewModel()

        setSupportActionBar(this.toolbar)
        val actionBar: ActionBar? = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setTitle(IconStringIds.id11)
        this.window.setNavigationBarColor(getColor(ColorIds.colorId2))
        toolbar.setNavigationOnClickListener(this)

        appBarLayout.setBackgroundColor(Color.TRANSPARENT)
        // Posted so the app bar has been measured by the time its height becomes the list's top
        // padding.
        appBarLayout.post {
            adjustListPadding(this)
        }
        appBarLayout.addView(
            createStatusBarSpacer(),
            0,
            createStatusBarSpacer().layoutParams
        )

        // When the status bar is visible, its height is subtracted from the stub's height
        // resource; the stub is bottom-aligned in both cases.
        val stub = activityBinding.iconInteractStub.viewStub
        if (stub != null) {
            var params = stub.layoutParams
            val llParams = params as LinearLayout.LayoutParams
            if (!StatusBarUtils.isHidden(this@IxbeVioStyleActivity)) {
                val statusBarHeight = StatusBarUtils.getHeight(this@IxbeVioStyleActivity)
                llParams.height =
                    resources.getDimensionPixelSize(IconDimenIds.res_7f07060e) - statusBarHeight
            }
            llParams.gravity = Gravity.BOTTOM
            params = llParams
            stub.layoutParams = params
        }

        // Posted so the interaction view and icon list are built after the content has been laid
        // out.
        activityBinding.contentLayout.post { initInteractView(this) }
    }

    private fun adjustListPadding(activity: IxbeVioStyleActivity) {
        // The top padding is the measured app bar height plus a tablet or phone dimension, so the
        // first row starts below the bar.
        var spacing: Int = if (DisplayUtils.isTablet()) {
            (activity.appBarLayout.measuredHeight) + (activity.resources.getDimensionPixelSize(
                CommonResIdsC.id8
            ))
        } else {
            (activity.appBarLayout.measuredHeight) + (activity.resources.getDimensionPixelSize(
                CommonResIdsC.id7
            ))
        }
        val rv = activity.binding.iconList
        val layoutParams = rv.layoutParams
        // The bottom margin depends on whether the device is a closed compact one.
        val bottomSpace = if (!DisplayUtils.isCompactClosed(activity)) {
            rv.resources.getDimensionPixelSize(IconDimenIds.res_7f07084f)
        } else {
            rv.resources.getDimensionPixelSize(IconDimenIds.res_7f07087b)
        }
        rv.setPadding(0, spacing + 0, 0, 0)
        (layoutParams as? ViewGroup.MarginLayoutParams
            ?: ViewGroup.MarginLayoutParams(layoutParams)).bottomMargin = bottomSpace
        // The list is narrowed to iconAreaWidth, the same width ItemSpacingDecoration spreads its
        // columns across.
        layoutParams.width = activity.iconAreaWidth
        rv.layoutParams = layoutParams
    }

    private fun initInteractView(activity: IxbeVioStyleActivity) {
        // Registered here rather than in onCreate, so the receiver exists only after content is
        // built; onDestroy tolerates the unregistered case.
        this.registerLauncherReceiver()
        val stub: ViewStub? = activity.binding.iconInteractStub.viewStub
        // Nothing is inflated when the binding exposes no stub or the root is not a
        // UxInteractView, and initIconList is then not reached from here.
        if (stub == null) return
        val root = stub.inflate()
        val interactView: UxInteractView = root as? UxInteractView ?: return
        this@IxbeVioStyleActivity.iconInteractView = interactView
        // Values from onSaveInstanceState; without a saved bundle they are null or 0, and a stored
        // font scale of -1 counts as absent.
        val iconConfig = savedBundle?.getSerializable("icon_config_key") as? IconConfig
        val themedIconSize = savedBundle?.getSerializable("theme_icon_size_key") as? Int ?: 0
        val fontEnable = savedBundle?.getBoolean("font_enable_key")
        val fontScale = savedBundle?.getInt("font_scale_key", -1)?.takeIf { it != -1 }
        activity.initIconList(iconConfig, themedIconSize, fontEnable, fontScale)
        iconInteractView?.let { addScrollLayoutListener(it) }
    }

    private fun initViewModel() {
        mViewModel = ViewModelProvider(this).get(IxbeVioStyleViewModel::class.java)
    }

    private fun setWallpaperDrawable() {
        window.statusBarColor = getColor(android.R.color.transparent)
        val wallpaperDrawable: Drawable = LaunchWallpaperUtils.loadLaunchDrawable(this)
        val screenWidth = DisplayUtils.getScreenWidth(this)
        val screenHeight = DisplayUtils.getScreenHeight(this)
        val wallpaperWidth = wallpaperDrawable.intrinsicWidth
        val wallpaperHeight = wallpaperDrawable.intrinsicHeight
        // A zero screen or wallpaper dimension leaves the background unchanged.
        if (screenWidth == 0 || screenHeight == 0 || wallpaperWidth == 0 || wallpaperHeight == 0) {
            return
        }
        val deviceRatio = screenWidth.toDouble() / screenHeight
        val wallpaperRatio = wallpaperWidth.toDouble() / wallpaperHeight
        val finalActivity: IxbeVioStyleActivity = this
        val task = Runnable {
            var bitmap = WallpaperUtils.toBitmap(wallpaperDrawable)
            if (bitmap == null) {
                return@Runnable
            }
            if (bitmap.isRecycled) {
                return@Runnable
            }
            // Center-crops the bitmap to the screen's aspect ratio, with each Rect holding the
            // crop width and height in right and bottom, as createBitmap takes them. For example,
            // a 1440×2560 bitmap on a 1080×2400 screen (0.45 < 0.5625) keeps width 2560 × 0.45 =
            // 1152, starting at x = 144.
            val region =
                if (deviceRatio > wallpaperRatio) {
                    val height = (bitmap.width / deviceRatio).toInt()
                    Rect(0, (bitmap.height - height) / 2, bitmap.width, height)
                } else if (deviceRatio < wallpaperRatio) {
                    val width = (bitmap.height * deviceRatio).toInt()
                    Rect((bitmap.width - width) / 2, 0, width, bitmap.height)
                } else {
                    // Equal ratios keep the whole bitmap.
                    null
                }
            if (region != null) {
                bitmap = Bitmap.createBitmap(
                    bitmap,
                    region.left,
                    region.top,
                    region.right,
                    region.bottom
                )
            }
            if (bitmap != null) {
                val blurredBitmap = BlurUtils.blur(
                    finalActivity,
                    bitmap,
                    BLUR_RADIUS
                )
                // Brightness is measured on the unblurred crop and decides the text and icon
                // colors in applyWallpaperTheme.
                val brightness = WallpaperUtils.getBrightness(
                    bitmap,
                    Rect(0, 0, bitmap.width, bitmap.height)
                )
                val finalBitmap = bitmap
                // View changes go through runOnUiThread because the task may be running on a
                // background coroutine.
                runOnUiThread {
                    applyWallpaperTheme(
                        brightness,
                        finalActivity,
                        finalBitmap,
                        blurredBitmap
                    )
                }
            }
        }
        // The task runs on Dispatchers.Default only when the referrer is not the launcher and the
        // ratios are equal, so no crop happens; otherwise it runs on the calling thread.
        if ("com.android.launcher" != getReferrer(this) && deviceRatio == wallpaperRatio) {
            CoroutineScope(kotlinx.coroutines.Dispatchers.Default).launch { task.run() }
        } else {
            task.run()
        }
    }

    private fun applyWallpaperTheme(
        brightness: Int,
        activity: IxbeVioStyleActivity,
        bitmap: Bitmap,
        blurredBitmap: Bitmap
    ) {
        // A brightness above 196 selects black title text, the dark navigation icon and
        // setStatusBarStyle(false); anything else selects white.
        if (brightness > 196) {
            ColorSource.setTextColor(Color.BLACK)
            UxLog.debug(
                "Icons", TAG, "When turn black, textColor is: " +
                        ColorSource.textColor().value
            )
            activity.toolbar.navigationIcon = ContextCompat.getDrawable(activity, IconDrawableIds.res_7f08046f)
            setStatusBarStyle(false)
        } else {
            ColorSource.setTextColor(0xFFFFFFFF.toInt())
            UxLog.debug(
                "Icons", TAG, "When turn white, textColor is: " +
                        ColorSource.textColor().value
            )
            activity.toolbar.navigationIcon = ContextCompat.getDrawable(activity, IconDrawableIds.res_7f080470)
            setStatusBarStyle(true)
        }
        val alpha: Int
        // alpha holds a color, chosen by dark mode, that is drawn over the blurred wallpaper when
        // the bitmap is opaque.
        alpha = if (DeviceCompat.isDarkMode(activity)) {
            getColor(IconColorIds.res_7f060b74)
        } else {
            getColor(IconColorIds.res_7f060b6f)
        }
        val layerDrawable2: LayerDrawable?
        if (bitmap.hasAlpha()) {
            layerDrawable2 = LayerDrawable(
                arrayOf(ColorDrawable(Color.BLACK), BitmapDrawable(blurredBitmap))
            )
            UxLog.debug("Icons", TAG, "wallpagers bitmap has alpha.")
        } else {
            layerDrawable2 = LayerDrawable(
                arrayOf(BitmapDrawable(blurredBitmap), ColorDrawable(alpha))
            )
            UxLog.debug("Icons", TAG, "wallpagers bitmap not has alpha.")
        }
        binding.contentLayout.background = layerDrawable2
        val toolbar = activity.toolbar
        // The title color follows the ColorSource text color set above.
        ColorSource.textColor().value?.let {
            toolbar.setTitleTextColor(it)
        }

        toolbar.setBackgroundColor(Color.TRANSPARENT)
        activity.appBarLayout.setBackgroundColor(Color.TRANSPARENT)
    }

    private fun adjustDisplayDensity() {
        val realMetrics = DisplayMetrics()
        val display = display
        if (display != null) {
            display.getRealMetrics(realMetrics)
        }
        val density: Float
        val densityDpi: Int
        // Non-fold tablets or open folding mode use the stable device dpi. All other cases derive
        // density from the shorter real side divided by 360, so 1080 px gives 3.0 and 480 dpi.
        if (!DisplayUtils.isFoldDevice()) {
            if (DisplayUtils.isFoldingModeOpen(this) || DisplayUtils.isTablet()) {
                densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE
                density = densityDpi / 160f
            } else {
                density = realMetrics.widthPixels.coerceAtMost(
                    realMetrics.heightPixels
                ) / 360.0f
                densityDpi = (160 * density).toInt()
            }
        } else {
            density = realMetrics.widthPixels.coerceAtMost(
                realMetrics.heightPixels
            ) / 360.0f
            densityDpi = (160 * density).toInt()
        }
        // Only the first call records the real density.
        if (this.density == 0f) {
            this.density = realMetrics.density
        }
        // The adjusted values are written into the activity's resource metrics, so later dimension
        // lookups use them.
        val displayMetrics = resources.displayMetrics
        displayMetrics.density = density
        displayMetrics.densityDpi = densityDpi
    }

    private fun showStatementOrInit() {
        val statement = AppStatementPrefs.getInstance(this)
        if (!statement.isStatementAgreed()) {
            showStatement()
        } else {
            initContent()
        }
    }

    private val statementListener = object : StatementDialogListener {
        override fun onAgree() {
            // Agreement is persisted first, so the following showStatementOrInit goes straight to
            // initContent.
            AppStatementPrefs.getInstance(this@IxbeVioStyleActivity).setStatementAgreed(true)
            showStatementOrInit()
            statementDialog?.dismiss()
        }

        override fun onDisagree() {
            // Refusing closes the screen without building any content.
            UxLog.debug("Icons", TAG, "disagree statement, activity finish")
            statementDialog?.dismiss()
            finish()
        }
    }

    private fun observeIconChange(
        iconDiffCallback: IconDiffCallback,
        interactView: View,
        controller: ToggleIconController,
        adapter: IxbeVioStyleAdapter
    ) {
        val finalActivity = this@IxbeVioStyleActivity

        // Refresh the previews off the main thread, then update the list on the main thread.
        iconScope.launch {
            // refreshAll runs on iconScope's Default dispatcher; its results are applied from a
            // post to the main looper.
            controller.refreshAll()
            Handler(Looper.getMainLooper()).post {
                // A destroyed activity skips the whole update, including observer registration.
                if (finalActivity.isDestroyed) return@post
                // initial is the first full set of previews, and later diffs are always computed
                // against this snapshot.
                val initial: ArrayList<PreviewIconEntity> = controller.previewEntries
                adapter.setEntities(initial)
                syncFontSwitch(adapter, controller)
                adapter.notifyDataSetChanged()
                // Earlier observers are removed because initIconList can run again, for example
                // after a theme change, and each run would otherwise add another.
                mViewModel!!.iconsLiveData.removeObservers(finalActivity)
                // Incoming lists replace the entities only for the matching device case: 6 items
                // on tablets or open folding mode, 8 in a compact window, any size on other
                // non-tablet windows or on fold devices. Otherwise the old entities stay, but the
                // font sync and refresh below still run.
                mViewModel!!.iconsLiveData.observe(finalActivity) { icons: ArrayList<PreviewIconEntity> ->
                    if ((DisplayUtils.isFoldingModeOpen(finalActivity) || DisplayUtils.isTablet()) &&
                        icons.size == DEFAULT_COLUMN_COUNT_PAD
                    ) {
                        adapter.setEntities(icons)
                    } else if (!DisplayUtils.isFoldingModeOpen(finalActivity) && !DisplayUtils.isTablet() &&
                        DisplayUtils.isCompactWindow(finalActivity) && icons.size == DEFAULT_COLUMN_COUNT
                    ) {
                        adapter.setEntities(icons)
                    } else if (!DisplayUtils.isFoldingModeOpen(finalActivity) &&
                        !DisplayUtils.isCompactWindow(finalActivity) && !DisplayUtils.isTablet()
                    ) {
                        adapter.setEntities(icons)
                    } else if (DisplayUtils.isFoldDevice()) {
                        adapter.setEntities(icons)
                    }
                    syncFontSwitch(adapter, controller)
                    // A pending reload marks the adapter as transitioning and rebinds everything.
                    // Otherwise DiffUtil runs, without move detection, only when the new list
                    // matches initial in size.
                    if (controller.mPendingReload) {
                        adapter.setTransitioning(true)
                        adapter.notifyDataSetChanged()
                    } else if (initial.size == icons.size) {
                        iconDiffCallback.setData(initial, icons)
                        val result: DiffUtil.DiffResult =
                            DiffUtil.calculateDiff(iconDiffCallback, false)
                        result.dispatchUpdatesTo(adapter)
                    }
                }
                // The loading view is hidden and the interaction view shown only after the first
                // full bind.
                binding.loadingView.visibility = View.GONE
                interactView.visibility = View.VISIBLE
            }
        }
    }

    private fun initIconList(
        config: IconConfig? = null,
        themedIconSize: Int = 0,
        isFontEnable: Boolean? = null,
        fontProgress: Int? = null
    ) {
        // The span count is also stored for ItemSpacingDecoration.
        val iconCount = IconLayoutConfig.computeColumnCount(this)
        columnCount = iconCount
        val layoutManager = GridLayoutManager(this, iconCount)
        val iconDiffCallback = IconDiffCallback()
        Log.d(TAG, "initIconList: themedSize---$themedIconSize")
        // Without the interaction view, no controller, adapter or grid is set up.
        val interactView = iconInteractView ?: run {
            UxLog.error(
                "Icons",
                TAG,
                "initIconList error iconInteractView is not initialized"
            )
            return
        }
        val refreshState = ToggleIconController.refreshState
        // Each call creates a new controller and replaces the stored one, so
        // onConfigurationChanged and onSaveInstanceState always see the latest.
        val controller = ToggleIconController(
            this,
            interactView,
            config,
            themedIconSize,
            isFontEnable,
            fontProgress,
        ).also { toggleIconController = it }
        // just adapter to hold ui data .
        val adapter = IxbeVioStyleAdapter(this)
        mIconAdapter = adapter
        // The placeholder count is 6 or 8, following the same device rules as the LiveData
        // observer.
        val rowCount: Int = if (!DisplayUtils.isFoldDevice()) {
            if (DisplayUtils.isFoldingModeOpen(this) || DisplayUtils.isTablet()) DEFAULT_COLUMN_COUNT_PAD else DEFAULT_COLUMN_COUNT
        } else {
            DEFAULT_COLUMN_COUNT
        }
        // Transparent, untitled placeholders give the grid its rows before the previews arrive.
        val defaults = ArrayList<PreviewIconEntity>()
        for (i in 0 until rowCount) {
            val transparent = ColorDrawable(Color.TRANSPARENT)
            defaults.add(PreviewIconEntity("", transparent))
        }
        adapter.setEntities(defaults)
        val rv = binding.iconList
        // The item animator is removed, so entity swaps and payload updates rebind without
        // animation.
        rv.itemAnimator = null
        rv.layoutManager = layoutManager
        rv.setHasFixedSize(true)
        // Removed first, so repeated calls keep a single decoration.
        rv.removeItemDecoration(itemDecoration)
        rv.addItemDecoration(itemDecoration)
        rv.setClipToPadding(false)
        rv.adapter = adapter
        observeIconChange(iconDiffCallback, interactView, controller, adapter)
    }

    private fun syncFontSwitch(adapter: IxbeVioStyleAdapter?, controller: ToggleIconController) {
        // Applies the controller's show-title state to the adapter; a null adapter is ignored.
        adapter?.updateTextVisible(controller.isShowTitle())
    }


    fun addScrollLayoutListener(view: View) {

        val scrollView = view.findViewById<UxScrollView>(ViewIds.viewId15)
        // The listener stays attached across layouts until ScrollToIconListener removes it.
        scrollView!!.viewTreeObserver.addOnGlobalLayoutListener(
            ScrollToIconListener(
                scrollView,
                this@IxbeVioStyleActivity,
                view
            )
        )
    }


    fun isValidRect(rect: IntArray): Boolean {
        // Used by ScrollToIconListener on getLocationOnScreen results.
        return rect.size >= LOCALTION_VIEW_SIZE
    }


    private fun setStatusBarStyle(isLightStatusBar: Boolean) {
        val window: Window = this.window
        val decorView = window.decorView
        // Each call resets the decor flags to LAYOUT_FULLSCREEN alone before any other bits are
        // added.
        val flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        decorView.systemUiVisibility = flags
        window.statusBarColor = getColor(IconColorIds.res_7f060b6f)
        var systemUiVisibility = decorView.systemUiVisibility
        val apiLevel = OsVersionUtils.getOsVersion()
        // Extra bits are applied only when OsVersionUtils reports 6 or higher, or 0.
        if (apiLevel >= 6 || apiLevel == 0) {
            // In dark mode, a true argument clears 0x10 and a false one sets 0x2000; in light
            // mode, true sets 0x100 and false sets 0x2000.
            systemUiVisibility = if (DeviceCompat.isDarkMode(this)) {
                if (isLightStatusBar) {
                    systemUiVisibility and 0x00000010.inv()
                } else {
                    systemUiVisibility or 0x00002000
                }
            } else {
                if (isLightStatusBar) {
                    systemUiVisibility or 0x00000100
                } else {
                    systemUiVisibility or 0x00002000
                }
            }
            decorView.systemUiVisibility = systemUiVisibility
        }
    }

    override fun onDestroy() {
        mIconAdapter?.refreshObservers()
        // Cancelling iconScope stops a refresh still in flight; the posted handler also checks
        // isDestroyed.
        iconScope.cancel()
        application.unregisterComponentCallbacks(mComponentCallbacks)
        dismissDialogs()
        mComponentCallbacks = null
        // The receiver is registered only once content is built, so unregistering can throw when
        // the statement was never agreed; the exception is ignored.
        try {
            unregisterReceiver(mLauncherReadyBroadCastReceiver)
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    private fun showStatement() {
        // A showing dialog is left alone, and an existing hidden one is shown again instead of
        // creating another.
        if (statementDialog?.isShowing == true) {
            UxLog.debug("Icons", TAG, "statement dialog is showing")
            return
        }
        if (statementDialog != null) {
            statementDialog?.show()
            return
        }
        statementDialog =
            StatementDialogHelper.createStatementDialog(this, statementListener, false)
        statementDialog?.show()
    }


    private fun getReferrer(activity: Activity): String {
        var referrer = "No referrer"
        try {
            // Reads Activity's private mReferrer field by reflection; any failure keeps "No
            // referrer", which never equals the launcher package checked in setWallpaperDrawable.
            val declaredField = Activity::class.java.getDeclaredField("mReferrer")
            declaredField.isAccessible = true
            referrer = declaredField[activity] as String
        } catch (e: Exception) {
        }
        return referrer
    }

    /**
     * Both sizes are taken from the lists that were set. Because contents never compare equal,
     * every position is dispatched as a change carrying a payload.
     */
    private inner class IconDiffCallback : DiffUtil.Callback() {
        var oldData: ArrayList<PreviewIconEntity>? = null
        var newData: ArrayList<PreviewIconEntity>? = null
        fun setData(
            oldData: ArrayList<PreviewIconEntity>,
            newData: ArrayList<PreviewIconEntity>
        ) {
            this.oldData = oldData
            this.newData = newData
        }

        override fun getOldListSize() = oldData?.size ?: 0

        override fun getNewListSize() = newData?.size ?: 0

        /**
         * Items are matched by position only, so no moves are reported.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItemPosition == newItemPosition
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return false
        }

        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            val payload = ArrayList<String>()
            // Returns null when the new list is empty. Otherwise the low four bits of refreshState
            // pick the payload: a state of 0x12 masks to 2 and yields "icon changed", 1 yields
            // "text changed", and anything else yields "icon changed".
            if (newData!!.size <= 0) return null
            when (COMPARE_FLAG and ToggleIconController.refreshState) {
                ICON_CHANGE_FLAG -> payload.add("icon changed")
                TEXT_CHANGE_FLAG -> payload.add("text changed")
                else -> {
                    payload.add("icon changed")
                }
            }
            return payload
        }
    }

    private fun registerLauncherReceiver() {
        val filter = IntentFilter()
        filter.addAction(LAUNCHER_READY_BROADCAST_ACTION)
        // Registered as exported with the permission, so only broadcasters holding it are
        // delivered.
        registerReceiver(
            mLauncherReadyBroadCastReceiver,
            filter,
            LAUNCHER_READY_BROADCAST_PERMISSION,
            null,
            Context.RECEIVER_EXPORTED
        )
    }

    private inner class LauncherReadyBroadCastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.d(TAG, "IxbeVioStyleActivity--receive LauncherReadyBroadCastReceiver")
            // Resets the controller's apply button, if a controller exists, and then finishes the
            // received context as this activity.
            if (toggleIconController != null) {
                toggleIconController!!.resetApplyButton()
            }
            (context as IxbeVioStyleActivity).finish()
        }
    }

    private fun dismissDialogs() {
        // Both references are dropped after dismissal, so a later showStatement creates a fresh
        // dialog.
        statementDialog?.dismiss()
        statementDialog = null

        mBottomPanel?.R0(false)
        mBottomPanel = null
    }

    private fun updateFontScaleSetting(context: Context) {
        val sb = StringBuilder()
        // The setting's format is "showName,bucket". Simple mode reads a separate key, and both
        // keys default to "1,1".
        val settingsValue =
            if (IconConfigPrefs.getInstance(this)
                    .getSwitchState("is_simple_mode_key")
            ) {
                Settings.System.getString(context.contentResolver, "customize_ixbevio_font_simple")
                    ?: "1,1"
            } else {
                Settings.System.getString(context.contentResolver, "customize_ixbevio_font")
                    ?: "1,1"
            }
        val strings = settingsValue.split(",")
        val iconIn = strings[0]
        // Only the show-name field is kept; the bucket is recomputed below.
        val showIcon = "1" == iconIn
        val currentFontScale = LauncherHelper.scaleFactor
        val savedFontScale = IconConfigPrefs.getInstance(context).iconFontScale
        var fontScaleValue = 1
        // A forced update only saves the current scale as the baseline, and the rewrite below is
        // skipped.
        if (mForceFontUpdate) {
            IconConfigPrefs.getInstance(context).setIconFontScale(currentFontScale)
        }
        // A scale that differs from the saved one is bucketed by the FONT_SCALE limits; for
        // example, 1.1 is above 1.05 and at most 1.15, giving 2 and the value "1,2" when names are
        // shown.
        if (currentFontScale != savedFontScale && !mForceFontUpdate) {
            if (currentFontScale <= FONT_SCALE_SMALL) {
                fontScaleValue = 0
            } else if (currentFontScale <= FONT_SCALE_DEFAULT) {
                fontScaleValue = 1
            } else if (currentFontScale <= FONT_SCALE_MIDDLE) {
                fontScaleValue = 2
            } else if (currentFontScale <= FONT_SCALE_BIG) {
                fontScaleValue = 3
            } else fontScaleValue = 4
            sb.clear()
            if (showIcon) {
                sb.append("1,$fontScaleValue")
            } else {
                sb.append("0,$fontScaleValue")
            }
            // The value is stored in prefs and in the Settings.System key for the current mode,
            // with the new scale saved as the baseline.
            IconConfigPrefs.getInstance(context).setIconName(sb.toString())
            IconConfigPrefs.getInstance(context).setIconFontScale(currentFontScale)

            if (IconConfigPrefs.getInstance(this)
                    .getSwitchState("is_simple_mode_key")
            ) {
                Settings.System.putString(
                    contentResolver,
                    "customize_ixbevio_font_simple",
                    sb.toString()
                )
            } else {
                Settings.System.putString(
                    contentResolver,
                    "customize_ixbevio_font",
                    sb.toString()
                )
            }
            UxLog.debug(
                "Icons", TAG,
                "updateFontWithFontScale settingsValue is $sb currentFontScale: $currentFontScale"
            )
        }
    }

    private fun handleSimpleModeSetting(context: Context) {
        val simpleModeStatusValue: String? =
            Settings.Secure.getString(context.contentResolver, "simple_mode_enabled")
        val sb = StringBuilder()
        // Without a simple-mode value nothing changes, including the stored switch and
        // mForceFontUpdate.
        if (simpleModeStatusValue == null) {
            return
        }
        // Entering simple mode seeds the simple font setting with SETTINGS_SIMPLE_MODE_FONT when
        // that setting is missing or has no comma.
        if (simpleModeStatusValue.contains("1") && !IconConfigPrefs.getInstance(this)
                .getSwitchState("is_simple_mode_key")
        ) {
            val simpleModeSettingsValue = Settings.System.getString(
                context.contentResolver,
                "customize_ixbevio_font_simple"
            )
            if (simpleModeSettingsValue == null || !simpleModeSettingsValue.contains(",")) {
                val value = (sb.clear()).append(SETTINGS_SIMPLE_MODE_FONT)
                Settings.System.putString(
                    contentResolver,
                    "customize_ixbevio_font_simple",
                    value.toString()
                )
            }
        }

        // A value containing "0" while the stored switch is on forces updateFontScaleSetting to
        // rebaseline.
        if (simpleModeStatusValue.contains("0") && IconConfigPrefs.getInstance(this)
                .getSwitchState("is_simple_mode_key")
        ) {
            mForceFontUpdate = true
        }
        // The switch is stored last, so the checks above compare against the previous state.
        IconConfigPrefs.getInstance(this)
            .setSimpleMode(
                "is_simple_mode_key",
                simpleModeStatusValue.contains("1")
            )

    }

    inner class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Each column gets a leading offset of index × slack / (n × (n + 1)), where slack is
            // iconAreaWidth minus n times the dimension resource. For example, with width 972,
            // dimension 200 and n = 4, the slack is 172, the step 8.6, and the offsets 0, 8, 17
            // and 25 px.
            val position = parent.getChildAdapterPosition(view)
            val iconSpaceSizeValue = resources.getDimensionPixelSize(IconDimenIds.res_7f070838)

            var spanSize = (iconAreaWidth - iconSpaceSizeValue * columnCount).toDouble()
            val eachSpacingWidth = spanSize / (columnCount * (columnCount + 1))
            val index = position % columnCount
            // In right-to-left layouts the offset goes on the right edge.
            if (parent.layoutDirection
                == View.LAYOUT_DIRECTION_RTL
            ) {
                outRect.right = (eachSpacingWidth * index).toInt()
            } else {
                outRect.left = (eachSpacingWidth * index).toInt()
            }
        }
    }
}
