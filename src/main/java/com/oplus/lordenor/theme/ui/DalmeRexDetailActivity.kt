/*
 * Shows one theme's details and lets the user apply it. onCreate inflates the binding and runs
 * initView, which reads the "DalmeRexHomeBean" query parameter from the intent data. A value of
 * "custom" sends it through checkMerge, which loads or builds a theme list in the background and
 * picks one entry; any other value is parsed as JSON. Both paths write the shared themeBean field,
 * which checkPreviewBitmap reads to fill the adapter and onApplyClick reads to apply the theme.
 * Applying shows a loading dialog that dismissDialog closes once the minimum display time has
 * passed.
 */
package com.oplus.lordenor.theme.ui

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.oplus.lordenor.common.DeviceCompat
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.theme.bean.DalmeRexBean
import com.oplus.lordenor.theme.util.PictureLoadUtil
import com.oplus.lordenor.theme.util.ThemeBeanUtil
import com.oplus.lordenor.theme.util.ThemeSettings
import com.oplus.lordenor.theme.util.ViewCompatUtil
import databinding.ActivityUxThemeDetailBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import picture.CustomPictureLoader

class DalmeRexDetailActivity : DalmeRexBaseActivity() {
    private var themeBean: DalmeRexBean? = null
    private var adapter: ThemeAdapter? = null
    private lateinit var binding: ActivityUxThemeDetailBinding
    private var themeList: ArrayList<DalmeRexBean>? = null

    /**
     * Reads the saved theme list from JSON on the IO dispatcher. If there is none, it builds the
     * list from the picture loader's sparse array and loads keyguard previews for it.
     */
    private fun checkMerge() {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                themeList = ThemeBeanUtil.getThemeBeanFromJson()
                if (themeList == null) {
                    val picMap = CustomPictureLoader.getSparseArray()
                    themeList = ThemeBeanUtil.buildThemeBeanList(this@DalmeRexDetailActivity, picMap)
                    PictureLoadUtil.loadKeyguardPreview(themeList, this@DalmeRexDetailActivity)
                }
                themeList?.apply {
                    // Only a list of two or more entries gives a theme. For a list of size 1,
                    // themeBean stays null and the title is never set.
                    if (size >= 2) {
                        themeBean = get(1)
                        themeBean?.themeIndex = 1
                        // The title and adapter are views, so they are updated back on the main
                        // dispatcher. This call repeats checkPreviewBitmap because the call from
                        // onCreate ran before themeBean existed.
                        withContext(Dispatchers.Main) {
                            binding.titleText.text = themeBean?.themeName
                            checkPreviewBitmap()
                        }
                    }
                }
            }
        }
    }

    private fun initView() {
        title = ""
        binding.toolbar.let {
            setSupportActionBar(it)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            it.setNavigationOnClickListener { v -> onBackClick(v) }
            val statusBarHeight = DeviceCompat.getStatusBarHeight(this)
            (it.layoutParams as RelativeLayout.LayoutParams).topMargin = statusBarHeight
        }

        // The "custom" path is asynchronous, so themeBean is still null on the next lines and in
        // onCreate's checkPreviewBitmap, which only logs and returns.
        val stringBean = intent.data?.getQueryParameter("DalmeRexHomeBean")
        if (stringBean == "custom") {
            checkMerge()
        } else
            themeBean = Gson().fromJson(stringBean, DalmeRexBean::class.java)
        binding.titleText.text = themeBean?.themeName

        adapter = ThemeAdapter(ViewCompatUtil.getImageRatio(this))
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.layoutManager = linearLayoutManager
        binding.recyclerView.adapter = adapter
        // Replaces any decoration at index 0 instead of stacking a second edge decoration.
        if (binding.recyclerView.itemDecorationCount > 0) {
            binding.recyclerView.removeItemDecorationAt(0)
        }
        binding.recyclerView.addItemDecoration(EdgeItemDecoration.create(this), 0)
        binding.applyButton.setOnClickListener {
            onApplyClick(it)
        }
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onApplyClick(v: View) {
        // A dialog that is still showing means an apply is in progress, so a second tap is
        // ignored.
        if (dialog?.isShowing == true) {
            UxLog.debugWithException("Theme", "DalmeRexDetailActivity", "theme applying")
            return
        }
        lifecycleScope.launch {
            showLoadingDialog()
            val startTime = System.currentTimeMillis()
            withContext(Dispatchers.IO) {
                if (themeBean != null) {
                    // dismissDialog posts to the main dispatcher itself, so it is called in both
                    // branches whatever thread runs the callback.
                    applyThemeTimeout(themeBean!!) { success ->
                        UxLog.debugWithException("Theme", "DalmeRexDetailActivity", "apply theme result = $success")
                        // The thumbnail, index and thumbnail path are stored only on success. A
                        // failed apply still closes the dialog.
                        if (success) {
                            PictureLoadUtil.checkAndSaveThumbnail(themeBean!!)
                            ThemeSettings.getInstance(this@DalmeRexDetailActivity).setCurrentThemeIndex(themeBean!!.themeIndex)
                            ThemeSettings.getInstance(this@DalmeRexDetailActivity).setCurrentThumbnail(themeBean!!.thumbnailPath)
                        }
                        dismissDialog(startTime)
                    }
                } else {
                    dismissDialog(startTime)
                    UxLog.debugWithException("Theme", "DalmeRexDetailActivity", "btnThemeApply onClick, apply fail due to mThemeBean is null")
                }
            }
        }
    }

    /**
     * Returns early while themeBean is null. Otherwise it loads the launcher preview off the main
     * thread, then gives the bean to the adapter on lifecycleScope's main dispatcher.
     */
    private fun checkPreviewBitmap() {
        if (themeBean == null) {
            UxLog.debugWithException("Theme", "DalmeRexDetailActivity", "checkPreviewBitmap, mThemeBean is null")
            return
        }
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                PictureLoadUtil.loadLauncherPreview(themeBean!!, this@DalmeRexDetailActivity)
            }
            adapter?.setTheme(themeBean!!)
            // Index 0 also has its default theme bitmap checked and saved, again on IO.
            if (themeBean?.themeIndex == 0) {
                withContext(Dispatchers.IO) {
                    PictureLoadUtil.checkAndSaveDefaultThemeBitmap(this@DalmeRexDetailActivity, themeBean, true)
                }
            }
        }
    }

    private fun dismissDialog(startTime: Long) {
        // Keep the dialog shown for at least timeoutMillis before dismissing it
        CoroutineScope(Dispatchers.Main).launch {
            // If timeoutMillis were 1000 and applying took 300 ms, remaining is 700 and the dialog
            // waits that long. If applying took 1500 ms, remaining is negative and the dialog
            // closes at once.
            val remaining = timeoutMillis - (System.currentTimeMillis() - startTime)
            if (remaining > 0L) {
                delay(remaining)
            }
            dialog?.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Portrait is forced only on devices that are neither unfolded nor tablets. It is
        // requested before super.onCreate.
        if (!DisplayUtils.isFoldingModeOpen(this) && !DisplayUtils.isTablet()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
        // binding is lateinit and must be inflated before initView touches it.
        binding = ActivityUxThemeDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        checkPreviewBitmap()
    }
}
