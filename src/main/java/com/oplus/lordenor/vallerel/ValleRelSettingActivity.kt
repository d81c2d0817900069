/*
 * Hosts the color-setting screen, which builds its UI only after the app statement has been agreed
 * to. The screen has a horizontal top color list, a bottom list and a two-column personal grid.
 * The bottom list's adapter switches between the theme-color and wallpaper-color sources as the
 * tab choice changes. Wallpaper colors are computed on a background dispatcher and published
 * through initDoneLiveData, while flagLiveData and configLiveData report saves and config changes.
 * The observers of these three values funnel into applyColorConfig, which refreshes every adapter
 * and the tab choice. The wallpaper listener is registered in initView and removed in onDestroy,
 * and itemCount is shared between the tab handler and refreshHalfSpacing.
 */
package com.oplus.lordenor.vallerel

import android.app.WallpaperColors
import android.app.WallpaperManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.tablayout.COUITabLayout
import com.garberex.component.responsiveui.ResponsiveUIModel
import com.garberex.component.responsiveui.layoutgrid.MarginType
import com.garberex.component.responsiveui.window.LayoutGridWindowSize
import com.oplus.lordenor.common.AppStatementPrefs
import com.oplus.lordenor.common.DeviceCompat
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.common.PermissionHelper
import com.oplus.lordenor.common.StatementDialogHelper
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.common.ui.EdgeSpacingItemDecoration
import com.oplus.lordenor.common.ui.FourColumnSpacingItemDecoration
import com.oplus.lordenor.common.ui.HalfSpacingItemDecoration
import com.oplus.lordenor.vallerel.adapter.ThemeColorAdapter
import com.oplus.lordenor.vallerel.adapter.ValleRelAdapter
import com.oplus.lordenor.vallerel.adapter.ValleRelPersonalAdapter
import com.oplus.lordenor.vallerel.adapter.UxWallpaperColorAdapter
import com.oplus.lordenor.vallerel.bean.ColorConfig
import com.oplus.lordenor.vallerel.bean.UxCustomColor
import com.oplus.lordenor.vallerel.util.MaterialIndexHelper
import com.oplus.lordenor.vallerel.util.StatsUtil
import com.oplus.lordenor.vallerel.util.SystemColorApplyUtil
import com.oplus.lordenor.vallerel.util.ValleRelAnimHelper
import com.oplus.lordenor.vallerel.util.ValleRelPrefsUtil
import com.oplus.lordenor.vallerel.view.ValleRelPickController
import com.oplus.lordenor.vallerel.viewmodel.ColorResourceIds
import databinding.UxColorSettingBinding
import dialog.StatementDialogListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.ArrayList

/**
 * 颜色设置
 */
class ValleRelSettingActivity : BaseColorActivity(), COUITabLayout.c_2 {
    /**
     * Inflated in onCreate before the statement check, but only attached as the content view in
     * initView, so onDestroy can reach its tab layout even when no content was ever shown.
     */
    private lateinit var myBinding: UxColorSettingBinding

    /**
     * Number of cells in the bottom list: the current source's id list size plus one, so 12 theme
     * ids give 13. refreshHalfSpacing reads it when it rebuilds HalfSpacingItemDecoration.
     */
    private var itemCount = 0
    /**
     * The adapters stay null until their list is first shown, so applyColorConfig uses safe calls
     * and skips any that have not been built yet.
     */
    private var colorAdapter: ThemeColorAdapter? = null
    private var themeColorAdapter: ValleRelAdapter? = null
    private var wallpaperColorAdapter: UxWallpaperColorAdapter? = null
    private var personalAdapter: ValleRelPersonalAdapter? = null
    private var bottomPanel: com.garberex.appcompat.panel.c_2? = null
    /**
     * Non-null once registerObserver has created it; that check blocks a second registration, and
     * onDestroy uses it to remove the listener.
     */
    private var colorsChangedListener: WallpaperManager.OnColorsChangedListener? = null
    private var statementDialog: AlertDialog? = null
    /**
     * Agreeing stores the flag before building content, so onResume and later launches skip the
     * dialog; disagreeing finishes the activity without building anything.
     */
    private val statementDialogCallback = object : StatementDialogListener {
        override fun onAgree() {
            AppStatementPrefs.getInstance(this@ValleRelSettingActivity).setStatementAgreed(true)
            initContent()
            statementDialog?.dismiss()
        }

        override fun onDisagree() {
            UxLog.info("Color", "ValleRelSettingActivity", "disagree statement, activity finish")
            statementDialog?.dismiss()
            finish()
        }
    }
    /**
     * Assigned in initView before initRecyclerView runs, because the wide-screen branch there
     * reads its margin.
     */
    private lateinit var mResponsiveUIModel: ResponsiveUIModel

    companion object {
        const val IS_OPEN_FROM_XIAOBU: String = "is_open_from_xiaobu"
        const val TAB_POSITION_XIAOBU: String = "tab_position_xiaobu"

        /**
         * SPAN_COUNT feeds both the grid layout manager and FourColumnSpacingItemDecoration, which
         * keeps column count and spacing in step.
         */
        const val SPAN_COUNT = 4
        const val REQUEST_PERMISSION = 4
        const val GUIDE_PERMISSIONS_CODE = 5
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        myBinding = UxColorSettingBinding.inflate(layoutInflater)
        // All view setup waits until the statement has been agreed to, either here or through the
        // dialog callback.
        checkStatementAndInit()
    }

    private fun checkStatementAndInit() {
        if (!AppStatementPrefs.getInstance(this).isStatementAgreed()) {
            showStatementDialog()
        } else {
            initContent()
        }
    }

    private fun initContent() {
        initView()
    }

    private fun initView() {
        setContentView(myBinding.root)
        myBinding.root.setPadding(0, DeviceCompat.getStatusBarHeight(this), 0, 0)
        setSupportActionBar(myBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Raises the platform scroll friction by a quarter. With the default of 0.015 the top list
        // gets 0.01875, so horizontal flings stop sooner.
        val friction = ViewConfiguration.getScrollFriction() * 1.25f
        // On tablets the top list loses its margin and is anchored below topColorListAnchor.
        // Elsewhere the resource margin is applied only when the folding mode is 0; other modes
        // keep the layout's own margin.
        if (DisplayUtils.isTablet()) {
            val topRecyclerLayoutParams = myBinding.topRecyclerView.layoutParams as? ConstraintLayout.LayoutParams
            topRecyclerLayoutParams?.topMargin = 0
            val topRecyclerParams = myBinding.topRecyclerView.layoutParams as? ConstraintLayout.LayoutParams
            topRecyclerParams?.topToBottom = ViewIds.topColorListAnchor
        } else {
            val foldingMode = DisplayUtils.getFoldingMode(this)
            if (foldingMode == 0) {
                val topRecyclerViewTopMargin =
                    resources.getDimensionPixelSize(DimenIds.topColorListMarginTop)
                val topRecyclerViewLayoutParams = myBinding.topRecyclerView.layoutParams as? ConstraintLayout.LayoutParams
                topRecyclerViewLayoutParams?.topMargin = topRecyclerViewTopMargin
            }
        }
        myBinding.topRecyclerView.setHorizontalFlingFriction(friction)

        val recyclerView = myBinding.topRecyclerView

        mResponsiveUIModel = ResponsiveUIModel(this, getWindowSize()).chooseMargin(MarginType.MARGIN_LARGE)
        colorAdapter = ThemeColorAdapter(this, viewModel)

        recyclerView.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))

        recyclerView.setAdapter(colorAdapter)

        // The grid width is added only when the folding state is non-zero. For example, a 24 px
        // margin with state 0 gives 24, and with a non-zero state the calculateGridWidth result is
        // added on top; the sum becomes the top list's edge spacing.
        val windowMargin = mResponsiveUIModel.margin()
        val columnWidth = DisplayUtils.getFoldingState(this)
        val gridSystem = if (columnWidth != 0) mResponsiveUIModel.calculateGridWidth(columnWidth) else 0
        val totalMargin = windowMargin + gridSystem
        replaceItemDecoration(
            recyclerView,
            EdgeSpacingItemDecoration(totalMargin, recyclerView.resources.getDimensionPixelSize(DimenIds.topColorListItemSpacing))
        )

        DeviceCompat.applyWindowInsets(myBinding.root)

        // Cached colors are loaded first, so the color manager has values while
        // initWallpaperColorSeeds computes a fresh scheme in the background.
        restoreWallpaperColors()

        initWallpaperColorSeeds()

        // 注册监听
        registerObserver()

        initRecyclerView()

        // Called here and again from the initDone observer. While initDoneLiveData is not yet true
        // and no group, custom or limited color is chosen, this call changes nothing.
        selectTabFromIntent()

        reportEntrySource()

        // Paired with Z(this) in onDestroy.
        myBinding.tabLayout.z(this)

        // 壁纸颜色-个性化
        val isJumpFromWallpaper = intent.getBooleanExtra("key_jump_from_wallpaper", false)
        // The personal grid uses two vertical columns; twinkle is enabled only when the intent
        // carries key_jump_from_wallpaper set to true.
        personalAdapter = ValleRelPersonalAdapter(viewModel)
        // 是否从壁纸跳转界面
        personalAdapter!!.setTwinkleEnabled(isJumpFromWallpaper)
        val layoutManager = GridLayoutManager(this, 2)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        myBinding.personalRecyclerView.layoutManager = layoutManager
        myBinding.personalRecyclerView.adapter = personalAdapter

        viewModel.colorManager.checkDarkMode(this)
        // Only true values trigger a refresh; false emissions are ignored.
        viewModel.flagLiveData.observe(this) { value: Boolean ->
            if (value) {
                // 通知界面可以刷新了
                UxLog.info("Color", "ValleRelSettingActivity", "view model observe click save event comes: do refresh ui")
                applyColorConfig()
            }
        }

        // An emission is acted on when the bean differs from the view model's current config, when
        // the stored color version differs, or when two-tone mode changed. Otherwise it is only
        // logged.
        viewModel.configLiveData.observe(this) { cc: ColorConfig ->
            val isConfigDiff = cc.isDiff(viewModel.colorConfig)
            val isColorVersionDiffs = viewModel.colorManager.isVersionDiffPre(this)
            val isTwoToneDiff = viewModel.isTwoToneChanged
            UxLog.info("Color", "ValleRelSettingActivity", "color-config diffs = value changed, $cc isConfigDiff: $isConfigDiff isColorVersionDiffs: $isColorVersionDiffs isTwoToneDiff: $isTwoToneDiff")
            if (isConfigDiff || isColorVersionDiffs || isTwoToneDiff) {
                // ColorConfig bean is diff, refresh UI.
                // 颜色切换、老单色、双主题色模式切换
                UxLog.info("Color", "ValleRelSettingActivity", "color-config diffs = $isConfigDiff, color-value version diffs = $isColorVersionDiffs")
                applyColorConfig()
                SystemColorApplyUtil.applyColorSetting(this@ValleRelSettingActivity, viewModel, true)
            }
        }

        // Tab mode 1 is set, then the gallery builder is added before the pick builder.
        val tabLayout = myBinding.tabLayout
        tabLayout.setTabMode(1)
        val tabColorGalleryBuilder = tabLayout.W()
        tabColorGalleryBuilder.k(getString(ValleRelStringIds.colorGalleryTab))

        val tabPickBuilder = tabLayout.W()
        tabPickBuilder.k(getString(ValleRelStringIds.pickColorTab))

        tabLayout.A(tabColorGalleryBuilder)
        tabLayout.A(tabPickBuilder)

        // Emitted by both background scheme computations. Each emission passes index 1 and the
        // result to R, re-runs the intent-based tab choice, and then refreshes all adapters.
        viewModel.initDoneLiveData.observe(this) { initDone: Boolean ->
            if (initDone) {
                // 初始化成功，允许展示
                myBinding.tabLayout.R(1, true)
                selectTabFromIntent()
                UxLog.debug("Color", "ValleRelSettingActivity", "enable wallpapers chip.")
            } else {
                // 在如果使用的第三方壁纸应用，那么壁纸颜色模式无法使用
                myBinding.tabLayout.R(1, false)
                selectTabFromIntent()
                UxLog.debug("Color", "ValleRelSettingActivity", "disable wallpapers chip cause use third-party live wallpaper")
            }
            applyColorConfig()
        }
    }

    /**
     * Notifies every adapter that exists, then repeats the tab choice. A chosen color group,
     * custom or limited color leads to U(0). Otherwise U(1) is used only when initDone is true; if
     * initDone is false or still unset, R(1, false) runs and U(0) is used.
     */
    override fun applyColorConfig() {
        colorAdapter?.notifyDataSetChanged()
        themeColorAdapter?.notifyDataSetChanged()
        personalAdapter?.notifyDataSetChanged()
        wallpaperColorAdapter?.notifyDataSetChanged()

        if (viewModel.itemChosenState.isColorGroupChosen ||
            viewModel.itemChosenState.isCustomColorChosen ||
            viewModel.itemChosenState.isLimitedColorChosen) {
            myBinding.tabLayout.c0(myBinding.tabLayout.U(0))
        } else {
            if (viewModel.initDoneLiveData.value == true) {
                myBinding.tabLayout.R(1, true)
                myBinding.tabLayout.c0(myBinding.tabLayout.U(1))
            } else {
                myBinding.tabLayout.R(1, false)
                myBinding.tabLayout.c0(myBinding.tabLayout.U(0))
            }
        }
    }

    override fun onDestroy() {
        // Dialogs are dismissed before the window goes away. The shared pick controller and
        // animation helper are reset so that no state survives into a later instance.
        dismissAllDialogs()
        ValleRelPickController.reset()
        ValleRelAnimHelper.clearAnimations()
        myBinding.tabLayout.Z(this)
        // Removal happens only if a listener was registered. If WallpaperManager.getInstance
        // yields null, the let block returns early, but super.onDestroy still runs.
        colorsChangedListener.let {
            if (it != null) {
                // unRegisterObserver
                UxLog.info("Color", "ValleRelSettingActivity", "unRegisterObserver")
                val wallpaperManager = WallpaperManager.getInstance(this) ?: return@let
                wallpaperManager.removeOnColorsChangedListener(it)
            }
        }
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A grant needs non-empty results that are all granted, and it rebuilds the view. On
        // denial only the first permission is checked: without a rationale the guide dialog opens
        // with GUIDE_PERMISSIONS_CODE, otherwise the activity finishes. When both arrays are empty
        // nothing happens, and other request codes return at once.
        when (requestCode) {
            REQUEST_PERMISSION -> {
                if (grantResults.isNotEmpty() && PermissionHelper.allGranted(grantResults)) {
                    // 授予权限
                    //Permission Granted
                    UxLog.info("Color", "ValleRelSettingActivity", "runtime permission granted")
                    initView()
                } else if (permissions.isNotEmpty()) {
                    //permission denied!
                    //判断请求失败的权限是否被用户勾选了不再提示的选项
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        UxLog.info("Color", "ValleRelSettingActivity", "show guide SettingDialog")
                        StatementDialogHelper.showGuideDialog(
                            this, GUIDE_PERMISSIONS_CODE
                        )
                    } else {
                        finish()
                    }
                }
            }
            else -> return
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        UxLog.info("Color", "ValleRelSettingActivity", "onRestoreInstanceState")
        // The update dialog is reopened if it was showing when state was saved.
        val isUpdateDialogShow = savedInstanceState.getBoolean("key_update_dialog_show")
        if (isUpdateDialogShow) {
            showColorUpdateDialog()
        }
        val isColorPickDialogShow = savedInstanceState.getBoolean("key_color_dialog_show")
        if (isColorPickDialogShow) {
            val previousLightColorPick = savedInstanceState.getInt("key_previous_color_light_pick")
            val previousNightColorPick = savedInstanceState.getInt("key_previous_color_night_pick")
            // Zero is written by onSaveInstanceState when the controller has no color, so the
            // previous pick is restored only when both saved values are non-zero. A saved light
            // color with a night value of 0 opens a plain picker.
            if (previousLightColorPick != 0 && previousNightColorPick != 0) {
                val previousColorPick = UxCustomColor(previousLightColorPick, previousNightColorPick)
                ValleRelPickController.showPicker(this@ValleRelSettingActivity, viewModel, previousColorPick)
            } else {
                ValleRelPickController.showPicker(this@ValleRelSettingActivity, viewModel)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume. showStatementDialog returns early when the dialog is already
        // showing, so the calls from onCreate and onResume do not stack two dialogs.
        if (!AppStatementPrefs.getInstance(this).isStatementAgreed()) {
            showStatementDialog()
        } else {
            checkResourceState()
            // A changed config triggers a full refresh; otherwise only the personal adapter
            // re-reads dark mode.
            if (viewModel.checkConfigChanged(this)) {
                applyColorConfig()
            } else {
                personalAdapter?.refreshDarkMode(this)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A picker color that is null is stored as 0, which onRestoreInstanceState reads as having
        // no previous pick.
        outState.putBoolean("key_update_dialog_show", mUpdateDlg != null && mUpdateDlg!!.isShowing)
        outState.putBoolean("key_color_dialog_show", ValleRelPickController.isDialogShowing)
        outState.putInt("key_previous_color_light_pick", ValleRelPickController.lightColor ?: 0)
        outState.putInt("key_previous_color_night_pick", ValleRelPickController.nightColor ?: 0)
    }

    // ==================== 功能模块 ====================

    private fun selectTabFromIntent() {
        // An external launch flag forces the tab from the position extra: 1 picks the wallpaper
        // tab, and any other value, including the default 0, picks the color group. Without the
        // flag, the chosen state decides, and the wallpaper tab is picked only once initDone is
        // true.
        val isOpenFromXiaoBu = intent.getBooleanExtra(IS_OPEN_FROM_XIAOBU, false)
        val tabPosition = intent.getIntExtra(TAB_POSITION_XIAOBU, 0)
        if (isOpenFromXiaoBu) {
            if (tabPosition == 1) {
                showWallpaperTab()
            } else {
                showColorGroupTab()
            }
        } else {
            if (viewModel.itemChosenState.isColorGroupChosen
                || viewModel.itemChosenState.isCustomColorChosen
                || viewModel.itemChosenState.isLimitedColorChosen
            ) {
                showColorGroupTab()
            } else {
                if (viewModel.initDoneLiveData.value == true) {
                    showWallpaperTab()
                }
            }
        }
    }

    private fun showWallpaperTab() {
        myBinding.tabLayout.c0(myBinding.tabLayout.U(1))
        // A new adapter is built on every call. The decoration is not rebuilt here; h does that
        // through refreshHalfSpacing.
        wallpaperColorAdapter = UxWallpaperColorAdapter(viewModel)
        myBinding.bottomRecyclerView.setAdapter(wallpaperColorAdapter)
        // The count is the google color id list size plus one, so 16 ids give 17 cells.
        itemCount = ColorResourceIds.googleColorIds.size + 1
    }

    private fun showColorGroupTab() {
        myBinding.tabLayout.c0(myBinding.tabLayout.U(0))
        themeColorAdapter = ValleRelAdapter(viewModel)
        myBinding.bottomRecyclerView.setAdapter(themeColorAdapter)
        // The count is the theme id list size plus one.
        itemCount = ColorResourceIds.materialThemeIds.size + 1
    }

    private fun getWindowSize(): LayoutGridWindowSize {
        // Built from the full display metrics in pixels, not from the activity's window bounds.
        return LayoutGridWindowSize(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)
    }

    /**
     * Empty; of the three overrides only h has a body.
     */
    override fun d(tab: x3.c_2?) {
    }

    override fun l(tab: x3.c_2?) {
    }

    override fun h(tab: x3.c_2?) {
        // The chosen state is refreshed before the branch, so adapters bound here read current
        // selections.
        viewModel.itemChosenState.updateAllState()

        // When d() is 0 the theme adapter is reused with the view model reassigned, or created;
        // when it is 1 the wallpaper adapter is handled the same way. A null tab or any other
        // value only refreshes state and spacing.
        if (tab != null && tab.d() == 0) {
            if (themeColorAdapter != null) {
                themeColorAdapter?.viewModel = viewModel
            } else {
                themeColorAdapter = ValleRelAdapter(viewModel)
            }
            myBinding.bottomRecyclerView.setAdapter(themeColorAdapter)
            itemCount = ColorResourceIds.materialThemeIds.size + 1
        } else if (tab != null && tab.d() == 1) {
            if (wallpaperColorAdapter != null) {
                wallpaperColorAdapter?.setViewModel(viewModel)
            } else {
                wallpaperColorAdapter = UxWallpaperColorAdapter(viewModel)
            }
            myBinding.bottomRecyclerView.setAdapter(wallpaperColorAdapter)
            itemCount = ColorResourceIds.googleColorIds.size + 1
        }
        // itemCount is set above before this call, so a rebuilt decoration gets the new count.
        refreshHalfSpacing()
    }

    private fun refreshHalfSpacing() {
        val recyclerView = myBinding.bottomRecyclerView
        // Only a HalfSpacingItemDecoration in slot 0 is rebuilt, because it holds the item count
        // it was built with. Grid and narrow-screen decorations stay unchanged.
        if (recyclerView.itemDecorationCount > 0 && recyclerView.getItemDecorationAt(0) is HalfSpacingItemDecoration) {
            val itemSpacing = recyclerView.resources.getDimensionPixelSize(DimenIds.colorGridItemSpacing)
            replaceItemDecoration(recyclerView, HalfSpacingItemDecoration(itemCount, itemSpacing))
        }
    }

    private fun initRecyclerView() {
        val recyclerView = myBinding.bottomRecyclerView
        val smallestScreenWidthDp = recyclerView.resources.configuration.smallestScreenWidthDp
        // Screens whose smallest width is under 480 dp get a single horizontal row.
        if (smallestScreenWidthDp < 480) {
            // 横向布局
            val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.setLayoutManager(layoutManager)
            replaceItemDecoration(
                recyclerView,
                EdgeSpacingItemDecoration(0, recyclerView.resources.getDimensionPixelSize(DimenIds.bottomColorListItemSpacing))
            )
            // A color group or google color scrolls to the helper's index minus one, so an index
            // of 3 gives position 2. The custom type scrolls to the theme id count; with 12 ids
            // that is position 12, the last of 13 cells. The wallpaper type scrolls to the google
            // id count.
            if (viewModel.colorConfig.isColorGroup) {
                // 滚动到选中色板
                val index = MaterialIndexHelper.themeIndex2Preview(viewModel.colorConfig.themeIndex, viewModel.twoTone)
                recyclerView.scrollToPosition(index - 1)
            } else if (viewModel.colorConfig.isCustomType) {
                recyclerView.scrollToPosition(ColorResourceIds.materialThemeIds.size)
            } else if (viewModel.colorConfig.isGoogleColorType) {
                val index = MaterialIndexHelper.getWallpaperColorPreviewIndex(viewModel.colorConfig.themeIndex)
                recyclerView.scrollToPosition(index - 1)
            } else if (viewModel.colorConfig.isWallpaperType) {
                recyclerView.scrollToPosition(ColorResourceIds.googleColorIds.size)
            }
        } else {
            val margin = mResponsiveUIModel.margin()
            val columnWidth = DisplayUtils.getFoldingState(this)
            val gridSystem = if (columnWidth != 0) mResponsiveUIModel.calculateGridWidth(columnWidth) else 0
            val totalMargin = margin + gridSystem
            // set margins on the LinearLayout params.
            val layoutParams = recyclerView.layoutParams as LinearLayout.LayoutParams
            layoutParams.marginStart = totalMargin
            layoutParams.marginEnd = totalMargin
            recyclerView.setLayoutParams(layoutParams)
            val itemSpacing = recyclerView.resources.getDimensionPixelSize(DimenIds.colorGridItemSpacing)
            val lineSpacing = recyclerView.resources.getDimensionPixelSize(DimenIds.colorGridLineSpacing)

            // Uses the same chosen-state test as the tab choice, so the first decoration's count
            // matches the list that is shown.
            val colorCount: Int = if (viewModel.itemChosenState.isColorGroupChosen ||
                viewModel.itemChosenState.isCustomColorChosen ||
                viewModel.itemChosenState.isLimitedColorChosen) {
                ColorResourceIds.materialThemeIds.size + 1
            } else {
                ColorResourceIds.googleColorIds.size + 1
            }
            itemCount = colorCount

            // Folding state 2 gives a horizontal row with half spacing; every other value gives a
            // four-column grid that does not scroll vertically on its own.
            if (columnWidth == 2) {
                // 横向布局
                val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                recyclerView.setLayoutManager(linearLayoutManager)
                replaceItemDecoration(recyclerView, HalfSpacingItemDecoration(itemCount, itemSpacing))
            } else {
                val gridLayoutManager = object : GridLayoutManager(recyclerView.context, SPAN_COUNT) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                recyclerView.setLayoutManager(gridLayoutManager)

                replaceItemDecoration(
                    recyclerView,
                    FourColumnSpacingItemDecoration(SPAN_COUNT, itemSpacing.toFloat(), lineSpacing.toFloat())
                )
            }
        }
    }

    private fun showStatementDialog() {
        // There are three cases: a dialog that is already showing is left alone, a hidden one is
        // shown again, and otherwise a new one is built with the callback above and shown.
        if (statementDialog != null && statementDialog!!.isShowing) {
            UxLog.info("Color", "ValleRelSettingActivity", "statement dialog is showing")
            return
        }
        if (statementDialog != null) {
            statementDialog!!.show()
            return
        }
        statementDialog = StatementDialogHelper.show(this, statementDialogCallback, false)
        statementDialog?.show()
    }

    /**
     * References are cleared after dismissal, so repeated calls, such as from onDestroy, do
     * nothing.
     */
    private fun dismissAllDialogs() {
        mUpdateDlg?.dismiss()
        mUpdateDlg = null
        bottomPanel?.let {
            it.R0(false)
            bottomPanel = null
        }
        statementDialog?.let {
            it.dismiss()
            statementDialog = null
        }
    }

    /**
     * 注册监听
     */
    private fun registerObserver() {
        if (colorsChangedListener == null) {
            UxLog.info("Color", "ValleRelSettingActivity", "registerObserver")
            val wallpaperManager = WallpaperManager.getInstance(this)
            // Callbacks are delivered through a main-looper Handler, so onWallpaperColorsChanged
            // runs on the main thread. If the manager is null, the listener is stored but never
            // added.
            colorsChangedListener = WallpaperManager.OnColorsChangedListener { colors: WallpaperColors?, which: Int ->
                onWallpaperColorsChanged(colors, which)
            }
            wallpaperManager?.addOnColorsChangedListener(colorsChangedListener!!, Handler(Looper.getMainLooper()))
        }
    }

    private fun onWallpaperColorsChanged(colors: WallpaperColors?, which: Int) {
        // 壁纸发生变化以后
        viewModel.colorManager.clearGoogleColors()
        // Each change starts its own coroutine. postValue is needed because the result arrives off
        // the main thread, and the observers then run on the main thread. The which flag is not
        // used.
        CoroutineScope(Dispatchers.Default).launch {
            val hasInit = viewModel.colorManager.initColorScheme(colors, this@ValleRelSettingActivity)
            viewModel.initDoneLiveData.postValue(hasInit)
        }
        UxLog.debug("Color", "ValleRelSettingActivity", "registerObserver OnColorsChangedListener")
    }

    /**
     * Keeps at most one decoration, in slot 0, so repeated setups replace spacing instead of
     * stacking it. An empty list simply gets the new decoration added.
     */
    private fun replaceItemDecoration(rv: RecyclerView, target: RecyclerView.ItemDecoration) {
        if (rv.itemDecorationCount > 0) {
            rv.removeItemDecorationAt(0)
        }
        rv.addItemDecoration(target, 0)
    }

    private fun initWallpaperColorSeeds() {
        val wallpaperManager = WallpaperManager.getInstance(this)
        // Colors are read on the calling thread; a null manager or a missing result passes null on
        // to initColorScheme.
        val systemWallpaperColors = wallpaperManager?.getWallpaperColors(WallpaperManager.FLAG_SYSTEM)
        CoroutineScope(Dispatchers.Default).launch {
            val hasInit = viewModel.colorManager.initColorScheme(systemWallpaperColors, this@ValleRelSettingActivity)
            viewModel.initDoneLiveData.postValue(hasInit)
        }
    }

    private fun restoreWallpaperColors() {
        val wallpaperColors: ArrayList<Int> = ArrayList()
        // The stored colors are copied into a fresh ArrayList. A null or empty result leaves the
        // color manager untouched.
        val colors = ValleRelPrefsUtil.getInstance(this).getStaticWallpaperColors()
        if (colors != null && colors.isNotEmpty()) {
            for (color in colors) {
                wallpaperColors.add(color)
            }
            viewModel.colorManager.updateWallpaperColor(wallpaperColors, false)
        }
    }

    private fun reportEntrySource() {
        val intent = intent
        if (intent != null) {
            // The start_from extra is preferred. If it is null or empty and the intent's
            // identifier equals the settings category string, "2" is reported. A null value
            // reports nothing, while an empty extra with a non-matching identifier is reported as
            // an empty string.
            var from = intent.getStringExtra("start_from")
            if (TextUtils.isEmpty(from)) {
                val identifier = "oplus.intent.category.START_FROM_SETTINGS_MAIN_PAGE"
                if (identifier == intent.identifier) {
                    from = "2"
                }
            }
            from?.let { StatsUtil.reportColorActivityStartFrom(this, it) }
        }
    }
}
