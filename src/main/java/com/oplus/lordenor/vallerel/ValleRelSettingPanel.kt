/*
 * A bottom-sheet dialog that shows three horizontal color lists: theme colors, preset color groups
 * and wallpaper-derived colors, all fed by one shared ValleRelViewModel. The constructor builds
 * the layout, lists and adapters, and restores or collapses the sheet whenever resultLiveData
 * changes. refreshPanel registers a wallpaper colors listener and the view model observers, then
 * reloads the group lists and scrolls the active one to the current selection. sheetState is
 * shared by the result observer, the sheet callback and configuration handling, so the last
 * expanded or half-expanded state survives updates. dismiss clears the pick and animation helpers
 * and unregisters the wallpaper listener.
 */
package com.oplus.lordenor.vallerel

import android.app.WallpaperColors
import android.app.WallpaperManager
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.panel.COUIBottomSheetBehavior
import com.garberex.appcompat.panel.c_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.oplus.lordenor.R
import com.oplus.lordenor.common.DeviceCompat
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.common.RtlUtil
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.common.ui.EdgeSpacingItemDecoration
import com.oplus.lordenor.vallerel.adapter.ThemeColorAdapter
import com.oplus.lordenor.vallerel.adapter.ValleRelAdapter
import com.oplus.lordenor.vallerel.adapter.UxWallpaperColorAdapter
import com.oplus.lordenor.vallerel.bean.ColorConfig
import com.oplus.lordenor.vallerel.util.MaterialIndexHelper
import com.oplus.lordenor.vallerel.util.ValleRelAnimHelper
import com.oplus.lordenor.vallerel.view.ValleRelPickController
import com.oplus.lordenor.vallerel.viewmodel.ColorResourceIds
import com.oplus.lordenor.vallerel.viewmodel.ValleRelViewModel
import databinding.ColorSettingPanelBinding

class ValleRelSettingPanel(
    private val activity: UxWallpaperColorSettingActivity, private val viewModel: ValleRelViewModel
) : c_2(activity, StyleIds.panelDialog) {

    /**
     * The binding is inflated once from the dialog's layoutInflater and is used by the init block
     * and by every method below.
     */
    private val binding = ColorSettingPanelBinding.inflate(layoutInflater)

    /**
     * All three adapters read the same viewModel, so notifyAdapters can rebind every list after
     * one model change.
     */
    private val themeColorAdapter: ThemeColorAdapter = ThemeColorAdapter(activity, viewModel, false)
    private val presetColorAdapter: ValleRelAdapter = ValleRelAdapter(viewModel)
    private val wallpaperColorAdapter: UxWallpaperColorAdapter = UxWallpaperColorAdapter(viewModel)

    /**
     * Null means no wallpaper listener is registered. registerWallpaperObserver adds one only when
     * this is null, and dismiss sets it back to null so the next refreshPanel registers again.
     */
    private var colorsListener: WallpaperManager.OnColorsChangedListener? = null

    /**
     * Starts as half-expanded and is later changed only to EXPANDED or HALF_EXPANDED, so
     * collapsed, dragging or hidden states never replace the state that is restored later.
     */
    private var sheetState: Int = BottomSheetBehavior.STATE_HALF_EXPANDED


    init {
        o2(true)
        I2(true)
        O2()
        setContentView(binding.root)

        // Multiplies the system scroll friction by 1.25 so flings in the theme list stop sooner;
        // for example a friction of 0.02 becomes 0.025.
        val dpiFriction = ViewConfiguration.getScrollFriction() * 1.25f
        // Tablets pin the theme list directly under the header with no top margin. Other devices
        // in folding mode 0 use the dimension margin, and every other case keeps the layout's own
        // values.
        if (DisplayUtils.isTablet()) {
            (binding.rvThemeColor.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin = 0
            (binding.rvThemeColor.layoutParams as? ConstraintLayout.LayoutParams)?.topToBottom = R.id.cl_setting_header
        } else if (DisplayUtils.getFoldingMode(activity) == 0) {
            val offset =
                activity.resources.getDimensionPixelSize(DimenIds.themeListTopMargin)
            (binding.rvThemeColor.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin = offset
        }
        binding.rvThemeColor.setHorizontalFlingFriction(dpiFriction)
        DeviceCompat.applyWindowInsets(binding.root)
        setupRecyclerViews()

        // When resultLiveData is true the remembered sheetState is restored, and when false the
        // sheet collapses. Nothing happens if the dialog is not showing or the behavior is not a
        // COUIBottomSheetBehavior.
        viewModel.resultLiveData.observe(activity) { updateFullPanel ->
            val behavior = o() as? COUIBottomSheetBehavior<*>
            if (behavior != null && isShowing) {
                val state = if (updateFullPanel) sheetState else BottomSheetBehavior.STATE_COLLAPSED
                behavior.d1(state)
            }
        }
        (o() as? COUIBottomSheetBehavior<*>)?.L0(object :
            COUIBottomSheetBehavior.i_2() {
            override fun a(v: View, slideOffset: Float) {

            }

            override fun b(v: View, newState: Int) {
                // Only settled expanded or half-expanded states are stored, so a later restore
                // never reopens the sheet collapsed.
                if (newState in listOf(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.STATE_HALF_EXPANDED)) {
                    sheetState = newState
                }
            }
        })
    }


    /**
     * Only the decoration at index 0 is swapped and the new one goes back into index 0, so
     * repeated calls keep one spacing decoration in that slot instead of stacking offsets.
     */
    private fun replaceItemDecoration(view: RecyclerView, itemDecoration: RecyclerView.ItemDecoration) {
        if (view.itemDecorationCount > 0) {
            view.removeItemDecorationAt(0)
        }
        view.addItemDecoration(itemDecoration, 0)
    }

    private fun setupRecyclerViews() {
        binding.rvThemeColor.layoutManager =
            LinearLayoutManager(binding.rvThemeColor.context, LinearLayoutManager.HORIZONTAL, false)
        // This list uses addItemDecoration directly; setupRecyclerViews runs only from init, so
        // the decoration is added once.
        binding.rvThemeColor.addItemDecoration(ColorItemDecoration(binding.rvThemeColor))

        // Both group lists get the same horizontal layout and edge spacing; the index is ignored.
        listOf(binding.rvColorGroupPreset, binding.rvColorGroupWallpaper).forEachIndexed { _, it ->
            it.layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            replaceItemDecoration(
                it, EdgeSpacingItemDecoration(
                    activity.resources.getDimensionPixelSize(DimenIds.colorListItemSpacing),
                    activity.resources.getDimensionPixelSize(DimenIds.colorListEdgeSpacing)
                )
            )
        }

        // Adapters are attached after the layout managers and decorations are set.
        binding.rvThemeColor.adapter = themeColorAdapter
        binding.rvColorGroupPreset.adapter = presetColorAdapter
        binding.rvColorGroupWallpaper.adapter = wallpaperColorAdapter
    }

    private fun notifyAdapters() {
        themeColorAdapter.notifyDataSetChanged()
        presetColorAdapter.notifyDataSetChanged()
        wallpaperColorAdapter.notifyDataSetChanged()
    }


    // 只针对当前模式生效的滚动
    private fun refreshAndScroll() {
        // The scroll is posted so it runs after the layout triggered by notifyDataSetChanged, when
        // positions match the new data.
        listOf(binding.rvColorGroupPreset, binding.rvColorGroupWallpaper).forEach {
            it.adapter?.notifyDataSetChanged()
            it.post {
                scrollToSelectedPosition(it)
            }
        }
    }

    // 只针对当前模式进行滚动
    private fun scrollToSelectedPosition(view: COUIRecyclerView) {
        val config = viewModel.colorConfig
        // Types 0 and 2 scroll only the preset list and types 5 and 4 only the wallpaper list. For
        // example, a config of type 5 leaves the preset list where it is.
        val shouldScrollPreset =
            view == binding.rvColorGroupPreset && config.type in listOf(0, 2)
        val shouldScrollWallpaper =
            view == binding.rvColorGroupWallpaper && config.type in listOf(5, 4)

        if (shouldScrollPreset || shouldScrollWallpaper) {
            // The first true flag decides the target. If none is true, no scroll happens.
            when {
                config.isColorGroup -> {
                    val index = MaterialIndexHelper.themeIndex2Preview(config.themeIndex, viewModel.twoTone)
                    // The list position is one past the helper's preview index, so a preview index
                    // of 0 scrolls to position 1.
                    view.smoothScrollToPosition(index + 1)
                }
                config.isCustomType -> {
                    // The target position equals the number of material theme ids; with 10 ids the
                    // list scrolls to position 10.
                    view.smoothScrollToPosition(ColorResourceIds.materialThemeIds.size)
                }
                config.isGoogleColorType -> {
                    val index = MaterialIndexHelper.getWallpaperColorPreviewIndex(config.themeIndex)
                    view.smoothScrollToPosition(index + 1)
                }
                config.isWallpaperType -> {
                    // The target position equals the number of googleColorIds entries, which works
                    // the same way as the custom case.
                    view.smoothScrollToPosition(ColorResourceIds.googleColorIds.size)
                }
            }
        }
    }

    /**
     * The listener is created and registered only once, but observeViewModel runs on every call,
     * after the registration step.
     */
    private fun registerWallpaperObserver() {
        if (colorsListener == null) {
            UxLog.debugWithException("Color", "ValleRelSettingPanel", "registerObserver")
            val wallpaperManager = WallpaperManager.getInstance(activity)
            colorsListener = WallpaperManager.OnColorsChangedListener { colors: WallpaperColors, which: Int ->
                onWallpaperColorsChanged(colors, which)
            }
            // Callbacks are delivered on the main looper, so onWallpaperColorsChanged can set
            // LiveData.value and notify adapters directly.
            wallpaperManager?.addOnColorsChangedListener(colorsListener!!, Handler(Looper.getMainLooper()))
        }
        activity.runOnUiThread { observeViewModel() }
    }

    private fun onWallpaperColorsChanged(colors: WallpaperColors, which: Int) {
        // Old colors are cleared before the scheme is rebuilt from the new wallpaper colors, so
        // the two sets never mix.
        viewModel.colorManager.clearGoogleColors()
        val googleColors = viewModel.colorManager.initColorScheme(colors, activity, false)
        // Publishing here also fires the initDoneLiveData observer, which makes the wallpaper
        // group visible.
        viewModel.initDoneLiveData.value = googleColors
        notifyAdapters()
        UxLog.infoWithException("Color", "ValleRelSettingPanel", "registerObserver OnColorsChangedListener")
    }

    private fun observeViewModel() {
        // Only a true status refreshes the lists; false is ignored.
        viewModel.flagLiveData.observe(activity) { status: Boolean ->
            if (status) {
                UxLog.debugWithException("Color", "ValleRelSettingPanel", "view model observe click save event comes: do refresh ui")
                notifyAdapters()
            }
        }
        // Any config emission refreshes all lists, including null.
        viewModel.configLiveData.observe(activity) { config: ColorConfig? ->
            notifyAdapters()
        }
        // Any emission shows the wallpaper header and list; nothing in this class hides them
        // again.
        viewModel.initDoneLiveData.observe(activity) {
            binding.tvColorGroupWallpaper.visibility = View.VISIBLE
            binding.rvColorGroupWallpaper.visibility = View.VISIBLE
        }
    }


    /**
     * The helpers are reset and the listener removed before super.dismiss() runs. Clearing
     * colorsListener lets a later refreshPanel register again.
     */
    override fun dismiss() {
        ValleRelPickController.reset()
        ValleRelAnimHelper.clearAnimations()
        colorsListener?.let {
            UxLog.debugWithException("Color", "ValleRelSettingPanel", "unRegisterObserver")
            WallpaperManager.getInstance(activity)?.removeOnColorsChangedListener(it)
            colorsListener = null
        }
        super.dismiss()
    }

    override fun e3(configuration: Configuration) {
        super.e3(configuration)
        val behavior = o() as? COUIBottomSheetBehavior<*>
        behavior?.let {
            val height =
                if (DisplayUtils.isCompactWindow(activity) && !DisplayUtils.isFoldingModeOpen(activity)) {
                    activity.resources.getDimensionPixelSize(DimenIds.panelPeekHeightCompact)
                } else {
                    activity.resources.getDimensionPixelSize(DimenIds.panelPeekHeight)
                }
            // The peek height is turned into a fraction of screen height; for example 600 px on a
            // 2400 px screen gives 0.25.
            val peekHeightMax = height / DisplayUtils.getScreenHeight(activity).toFloat()
            behavior.Y(peekHeightMax)

            // Restores the remembered state only when resultLiveData is true. A false or null
            // value leaves the sheet as it is.
            if (viewModel.resultLiveData.value == true) {
                val number = sheetState
                behavior.d1(number)
            }
        }
    }

    /**
     * Registers the listener and observers, checks dark mode, then posts the list refresh and
     * scroll to the UI thread.
     */
    fun refreshPanel() {
        registerWallpaperObserver()
        viewModel.colorManager.checkDarkMode(activity)
        activity.runOnUiThread {
            refreshAndScroll()
        }
    }

    override fun show() {
        // create() runs first so the window and sheet behavior exist before they are configured
        // below.
        create()
        s2(0)
        val window = getWindow()
        // Hides the navigation bar in sticky immersive mode while the panel is shown.
        window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        // Non-tablets that are not both compact and fold-open get the full screen width. Tablets
        // and compact fold-open windows get a fixed large width and are allowed to lay out past
        // the window limits.
        if (!DisplayUtils.isTablet() && (!DisplayUtils.isCompactWindow(activity) || !DisplayUtils.isFoldingModeOpen(activity))) {
            val screenWidth = DisplayUtils.getScreenWidth(activity)
            L2(screenWidth)
        } else {
            L2(activity.resources.getDimensionPixelSize(DimenIds.panelWidthLarge))
            window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }

        (o() as? COUIBottomSheetBehavior<*>)?.let { behavior ->
            val height = if (DisplayUtils.isCompactWindow(activity) && !DisplayUtils.isFoldingModeOpen(activity)) {
                activity.resources.getDimensionPixelSize(DimenIds.panelPeekHeightCompact) // 窄屏的个性化面板默认高度
            } else {
                activity.resources.getDimensionPixelSize(DimenIds.panelPeekHeight)
            }
            // This is the same fraction as in the configuration handler; for example 600 px over
            // 2400 px gives 0.25.
            val peekHeightMax = height / DisplayUtils.getScreenHeight(activity).toFloat()
            behavior.Y(peekHeightMax)
            behavior.a1(1)
            behavior.U(true)
        }
        // super.show() runs only after the width, flags and behavior are set.
        super.show()
    }

    /**
     * Gives the theme list equal side gaps between items plus a wider edge margin on the first and
     * last item.
     */
    private inner class ColorItemDecoration(private val recycler: COUIRecyclerView) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val marginResTwo = recycler.context.resources.getDimensionPixelSize(DimenIds.themeListEdgeMargin)
            val space = recycler.context.resources.getDimensionPixelSize(DimenIds.themeItemSpacing)
            // For example, with width 1080, margin 24 and space 12: (1080 - 48 - 48) / 3 / 2 = 164
            // px on each side of an item. Integer division drops any remainder.
            val spanWidth = (recycler.measuredWidth - marginResTwo * 2 - space * 4) / 3 / 2
            val position = parent.getChildAdapterPosition(view)
            outRect.set(spanWidth, 0, spanWidth, 0)
            if (RtlUtil.isRtl(view.context)) {
                // 倒序显示的列表，第一个和最后一个换边
                when (position) {
                    0 -> outRect.right = marginResTwo
                    // The last index comes from themeColorAdapter, so this decoration only fits
                    // the theme list. With a single item, position 0 matches the first branch only
                    // and gets one edge margin.
                    themeColorAdapter.itemCount - 1 -> outRect.left = marginResTwo
                }
            } else {
                when (position) {
                    0 -> outRect.left = marginResTwo
                    themeColorAdapter.itemCount - 1 -> outRect.right = marginResTwo
                }
            }

        }

    }

    companion object {
    }

}
