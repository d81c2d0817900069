/*
 * Shows a grid of themes the user can pick from, loads the theme list off the main thread, and
 * applies a tapped theme behind a loading dialog. onCreate locks orientation, inflates the layout,
 * and builds the grid and adapter in setupViews. checkMerge then fills themeList, prepares preview
 * and thumbnail bitmaps, and marks the applied theme. onItemClick applies a theme through the
 * inherited applyThemeTimeout, and dialogDismiss closes the dialog and saves the choice in
 * ThemeSettings. onResume re-syncs the selection from ThemeSettings, and onDestroy clears the
 * image cache and the adapter listener.
 */
package com.oplus.lordenor.theme.ui

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.oplus.lordenor.common.DeviceCompat
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.theme.bean.DalmeRexBean
import com.oplus.lordenor.theme.cache.DalmeRexImageCache
import com.oplus.lordenor.theme.util.PictureLoadUtil
import com.oplus.lordenor.theme.util.ThemeBeanUtil
import com.oplus.lordenor.theme.util.ThemeSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import res.Dimens
import databinding.ThemeSettingBinding
import picture.CustomPictureLoader

class DalmeRexSettingActivity : DalmeRexBaseActivity(), DalmeRexHomeAdapter.OnThemeClickListener {

    private lateinit var binding: ThemeSettingBinding
    /**
     * Stays null until checkMerge's first background step finishes, so a tap before then logs a
     * failure and applies nothing.
     */
    private var themeList: ArrayList<DalmeRexBean>? = null
    private var adapter: DalmeRexHomeAdapter? = null
    /**
     * Becomes the list size after loading, or stays 1 when no list could be read or built.
     */
    private var themeCount = 1
    private var spanCount = 2

    override fun onItemClick(position: Int) {
        // Ignores taps while a theme is still being applied, so two applies never overlap.
        if (dialog?.isShowing == true) {
            UxLog.info("Theme", "DalmeRexSettingActivity", "theme applying")
            return
        }
        lifecycleScope.launch {
            UxLog.info("Theme", "DalmeRexSettingActivity", "apply theme, position = $position")
            // When the list is null, the coroutine returns before the loading dialog is shown, so
            // no dialog is left open.
            val homeBean: DalmeRexBean = themeList?.get(position) ?: run {
                UxLog.info("Theme", "DalmeRexSettingActivity", "apply fail, homeBean is null")
                return@launch
            }
            showLoadingDialog()
            // Taken before the background work starts, so dialogDismiss measures the whole apply
            // including the wait for the callback.
            val dialogStartTime: Long = System.currentTimeMillis()
            // apply theme on a background thread.
            withContext(Dispatchers.IO) {
                // The callback always reaches dialogDismiss, whether the apply succeeded or
                // failed, so the dialog is closed in both cases. The thumbnail is saved only on
                // success.
                applyThemeTimeout(homeBean) { result: Boolean ->
                    UxLog.info("Theme", "DalmeRexSettingActivity", "apply theme result = $result")
                    if (result) {
                        PictureLoadUtil.checkAndSaveThumbnail(homeBean)
                    }
                    dialogDismiss(dialogStartTime, result, homeBean)
                }
            }
        }
    }

    private fun checkMerge() {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // get theme list from json.
                themeList = ThemeBeanUtil.getThemeBeanFromJson()
                // if themeList == null, try get theme list in resources and save local.
                if (themeList == null) {
                    val resList = CustomPictureLoader.loadCustomPictures()
                    themeList = ThemeBeanUtil.buildThemeBeanList(this@DalmeRexSettingActivity, resList)
                    ThemeBeanUtil.saveThemeBeanListToFile(themeList)
                }
            }
            // For example, a list of 6 beans sets the adapter's item count to 6 before the beans
            // themselves are handed over.
            themeCount = themeList?.size ?: 1
            adapter?.setItemCount(themeCount)
            // check lock screen pic, and save bitmap.
            withContext(Dispatchers.IO) {
                PictureLoadUtil.loadKeyguardPreview(themeList, this@DalmeRexSettingActivity)
            }
            // Worked out on the main thread only after the keyguard previews have been saved.
            val currentSelect: Int = ThemeBeanUtil.getAppliedThemeIndex(this@DalmeRexSettingActivity, themeList)
            adapter?.setSelectedIndex(currentSelect, false)
            adapter?.setThemeList(themeList!!)
            withContext(Dispatchers.IO) {
                // check default image of sub-thumbnail, and save bitmap.
                PictureLoadUtil.checkAndSaveDefaultThemeBitmap(this@DalmeRexSettingActivity, themeList?.get(0), false)
                val applyThemeBean = ThemeBeanUtil
                    .findThemeBeanByIndex(currentSelect, themeList)
                if (null != applyThemeBean) {
                    val currentThumbnail = ThemeSettings.getInstance(this@DalmeRexSettingActivity)
                        .getCurrentThumbnail()
                    // The second argument is true only when the stored thumbnail path differs from
                    // the applied bean's path.
                    PictureLoadUtil.checkAndSaveThumbnail(
                        applyThemeBean,
                        applyThemeBean.thumbnailPath != currentThumbnail
                    )
                }
            }
        }
    }

    private fun dialogDismiss(
        dialogStartTime: Long,
        applyResult: Boolean,
        homeBean: DalmeRexBean
    ) {
        // Runs in its own main-thread scope, since the apply callback may arrive on an IO thread
        // and the dialog and adapter must be touched on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            val durationTime = System.currentTimeMillis() - dialogStartTime
            // ensure that the loading animation stays visible for a minimum time.
            val timeout = this@DalmeRexSettingActivity.timeoutMillis - durationTime
            if (timeout > 0) {
                delay(timeout)
            }
            dialog?.dismiss()
            // A failed apply only closes the dialog and leaves the stored index, the stored
            // thumbnail and the selection unchanged.
            if (applyResult) {
                ThemeSettings.getInstance(this@DalmeRexSettingActivity)
                    .setCurrentThemeIndex(homeBean.themeIndex)
                ThemeSettings.getInstance(this@DalmeRexSettingActivity)
                    .setCurrentThumbnail(homeBean.thumbnailPath)
                adapter?.setSelectedIndex(homeBean.themeIndex)
            }
        }
    }

    private fun setupViews() {
        val mStatusBarHeight: Int = DeviceCompat.getStatusBarHeight(this)
        // The cast needs the toolbar's parent to be a LinearLayout. The top margin moves the
        // toolbar below the status bar.
        val layoutParams = binding.toolbar.getLayoutParams() as LinearLayout.LayoutParams
        layoutParams.topMargin = mStatusBarHeight
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
        // layout manager
        spanCount = if (DisplayUtils.getFoldingMode(this) == 1) 3 else 2
        val layoutManager = GridLayoutManager(this, spanCount)
        // 1 is RecyclerView's vertical orientation.
        layoutManager.setOrientation(1)
        // adapter
        val spacing: Int = resources.getDimensionPixelSize(Dimens.itemSpacing)
        adapter = DalmeRexHomeAdapter()
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
        // Drops an existing decoration at index 0, so running setup again does not stack spacing.
        if (binding.recyclerView.getItemDecorationCount() > 0) {
            binding.recyclerView.removeItemDecorationAt(0)
        }
        binding.recyclerView.addItemDecoration(SpanItemDecoration(spanCount, spacing.toFloat()), 0)
        adapter?.setListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Portrait is locked only when the device is neither an unfolded foldable nor a tablet,
        // and this is done before super.onCreate.
        if (!DisplayUtils.isFoldingModeOpen(this)
            && !DisplayUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        super.onCreate(savedInstanceState)
        binding = ThemeSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViews()
        // Must follow setupViews, because checkMerge feeds the adapter that setupViews creates.
        checkMerge()
    }

    override fun onDestroy() {
        super.onDestroy()
        UxLog.info("Theme", "DalmeRexSettingActivity", "onDestroy, clear all caches in DalmeRexImageCache")
        DalmeRexImageCache.clear()
        adapter?.clearListener()
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the stored index so the highlighted item matches the applied theme when the
        // screen returns to the foreground.
        adapter?.setSelectedIndex(ThemeSettings.getInstance(this).getCurrentThemeIndex())
    }
}
