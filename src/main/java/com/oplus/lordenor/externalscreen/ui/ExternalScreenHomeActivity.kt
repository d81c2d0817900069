/*
 * Shows the external screen home page: a two-page ViewPager2 of Lottie previews with a page
 * indicator, plus cards that open the agile window settings and, when an AOD preview provider is
 * found, the AOD clock page. onCreate sets the title, inflates the layout, then runs setupToolbar
 * and setupViewPager in that order, because the adapter reads the mContext that setupToolbar
 * assigns. updateDensity overrides the display density on resume, on configuration change and on
 * multi-window change. It writes the result into both the application's and the activity's
 * DisplayMetrics. Permission request code 100 and activity result code 3 handle the follow-up
 * flows.
 */
package com.oplus.lordenor.externalscreen.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.fenlavik.AodPreviewUtil
import app.fenlavik.IntentRegistry
import com.airbnb.lottie.LottieAnimationView
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.garberex.appcompat.indicator.COUIPageIndicator
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.oplus.lordenor.common.CommonResIdsE
import com.oplus.lordenor.common.DeviceCompat
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.common.NavigationBarUtils
import com.oplus.lordenor.common.PermissionHelper
import com.oplus.lordenor.common.StatementDialogHelper
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.common.ui.UxBaseActivity
import com.oplus.lordenor.externalscreen.util.PageIntentUtil
import com.oplus.lordenor.externalscreen.viewmodel.AgileWindowDataManager
import res.AgileWindowTypes
import res.ColorResources
import res.Layouts
import res.RawAnims
import res.ViewIds
import tracker.ActivityTracker

/**
 * 外屏首页
 */
class ExternalScreenHomeActivity : UxBaseActivity() {

    /**
     * Density from the first real metrics read in updateDensity; 0f means nothing has been read
     * yet, and once it is set later calls leave it unchanged.
     */
    private var baseDensity = 0f
    private var entryAdapter: EntryAdapter? = null
    /**
     * Assigned in setupToolbar and read in EntryAdapter.onBindViewHolder for the dark mode check,
     * so setupToolbar must run before any page is bound.
     */
    private lateinit var mContext: Context
    /**
     * These views are resolved by id through bindView, so they are only usable after
     * setContentView has run in onCreate.
     */
    val viewPager by bindView<ViewPager2>(ViewIds.view_pager)
    val settingsEntry by bindView<COUICardListSelectedItemLayout>(ViewIds.agile_window_entry)
    private val appBarLayout by bindView<AppBarLayout>(CommonResIdsE.appbar_layout)
    val aodEntry by bindView<COUICardListSelectedItemLayout>(ViewIds.aod_entry)
    val pageIndicator by bindView<COUIPageIndicator>(ViewIds.page_indicator)
    private val toolbar by bindView<COUIToolbar>(CommonResIdsE.toolbar)

    private fun getLayoutId(): Int {
        return Layouts.activity_external_screen_home
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        mContext = this
        toolbar.title = getString(AgileWindowTypes.external_screen_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val mainContent: View = findViewById(ViewIds.external_screen_entry_root)
        DeviceCompat.applyWindowInsets(mainContent)
        appBarLayout.setBackgroundColor(
            resources.getColor(
                ColorResources.app_bar_background
            )
        )
    }

    private fun setupViewPager() {
        entryAdapter = EntryAdapter()
        viewPager.adapter = entryAdapter
        // Two dots, matching the fixed page count that EntryAdapter.getItemCount returns.
        pageIndicator.setDotsCount(2)
        // Without AOD preview info, only the settings card is shown, with group position 0.
        // Otherwise the settings card takes position 1, the AOD card takes position 3 and gets its
        // click handler.
        if (AodPreviewUtil.findAodPreviewInfo() == null) {
            UxLog.warnWithException(
                "ExternalScreen",
                "ExternalScreenMainActivity",
                "aodProvider is null"
            )
            settingsEntry.setPositionInGroup(0)
            aodEntry.visibility = View.GONE
        } else {
            settingsEntry.setPositionInGroup(1)
            aodEntry.setPositionInGroup(3)
            aodEntry.setOnClickListener {
                PageIntentUtil.startActivitySafely(
                    this,
                    PageIntentUtil.aodClockEntryIntent()
                )
            }
            aodEntry.visibility = View.VISIBLE
        }
        // The settings card opens AgileWindowSettingActivity whether or not the AOD card is shown.
        settingsEntry.setOnClickListener {
            PageIntentUtil.startActivitySafely(
                this,
                Intent(this, AgileWindowSettingActivity::class.java)
            )
        }
        // Registered after the adapter is set, so the indicator follows every later swipe.
        bindPageIndicator(pageIndicator)
    }

    fun bindPageIndicator(indicator: COUIPageIndicator) {
        viewPager.registerOnPageChangeCallback(PageChangeListener(indicator))
    }

    /**
     * Relays ViewPager2 callbacks to the indicator. The first override receives the scroll state,
     * despite its parameter name, and passes it to t. The selected page goes to v, and scroll
     * offsets go unchanged to onPageScrolled.
     */
    private class PageChangeListener(private val indicator: COUIPageIndicator) : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(position: Int) {
            super.onPageScrollStateChanged(position)
            indicator.t(position)
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            indicator.v(position)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }
    }

    /**
     * Inner class, so it can read the activity's mContext and getString while binding.
     */
    inner class EntryAdapter : RecyclerView.Adapter<EntryAdapter.EntryViewHolder>() {

        inner class EntryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val previewImage: LottieAnimationView = itemView.findViewById(ViewIds.entry_preview_img)
            val titleView: TextView = itemView.findViewById(ViewIds.entry_preview_title)
            val descriptionView: TextView = itemView.findViewById(ViewIds.entry_preview_description)
        }

        /**
         * Always two pages, which matches the two dots set in setupViewPager.
         */
        override fun getItemCount(): Int {
            return 2
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EntryViewHolder {
            val view: View =
                LayoutInflater.from(parent.context).inflate(Layouts.item_external_entry, parent, false)
            return EntryViewHolder(view)
        }

        /**
         * Each page chooses a dark or light Lottie animation through DeviceCompat.isDarkMode on
         * mContext, then sets its title and description. Position 0 uses the first set of
         * resources and position 1 the second; the animation is set again on every bind.
         */
        override fun onBindViewHolder(holder: EntryViewHolder, position: Int) {
            val currentContext = mContext
            when (position) {
                0 -> {
                    if (DeviceCompat.isDarkMode(currentContext)) {
                        holder.previewImage.setAnimation(RawAnims.entry_first_dark)
                    } else {
                        holder.previewImage.setAnimation(RawAnims.entry_first_light) // 默认播放亮色模式动画
                    }
                    holder.titleView.text = getString(AgileWindowTypes.entry_first_title)
                    holder.descriptionView.text = getString(AgileWindowTypes.entry_first_description)
                }

                1 -> {
                    if (DeviceCompat.isDarkMode(currentContext)) {
                        holder.previewImage.setAnimation(RawAnims.entry_second_dark)
                    } else {
                        holder.previewImage.setAnimation(RawAnims.entry_second_light) // 默认播放亮色模式动画
                    }
                    holder.titleView.text = getString(AgileWindowTypes.entry_second_title)
                    holder.descriptionView.text = getString(AgileWindowTypes.entry_second_description)
                }

                else -> {
                    if (DeviceCompat.isDarkMode(currentContext)) {
                        holder.previewImage.setAnimation(RawAnims.entry_first_dark)
                    } else {
                        holder.previewImage.setAnimation(RawAnims.entry_second_light)
                    }
                    holder.titleView.text = getString(AgileWindowTypes.entry_first_title)
                    holder.descriptionView.text = getString(AgileWindowTypes.entry_first_description)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window title is set before super.onCreate, alongside the toolbar title that
        // setupToolbar sets later.
        setTitle(getString(AgileWindowTypes.external_screen_title))
        super.onCreate(savedInstanceState)
        NavigationBarUtils.applyImmersiveStatusBar(this)
        setContentView(getLayoutId())
        setupToolbar()
        setupViewPager()
        AgileWindowDataManager.createHomeData(this) {

        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            100 -> {
                // All results must be granted; an empty grantResults, as when the request is
                // interrupted, is treated as a denial.
                if (grantResults.isNotEmpty() && PermissionHelper.allGranted(grantResults)) {
                    UxLog.infoWithException(
                        "ExternalScreen",
                        "ExternalScreenMainActivity",
                        "runtime permission granted"
                    )
                } else {
                    // shouldShowRequestPermissionRationale: false: do not ask anymore
                    if (permissions.isNotEmpty()) {
                        // After a denial, a false rationale leads to the guide dialog, which
                        // reuses request code 100; a true rationale closes the activity. If
                        // permissions is empty, nothing happens.
                        if (!shouldShowRequestPermissionRationale(permissions[0])) {
                            UxLog.infoWithException(
                                "ExternalScreen",
                                "ExternalScreenMainActivity",
                                "show guide SettingDialog"
                            )
                            StatementDialogHelper.showGuideDialog(
                                this,
                                100
                            )
                        } else {
                            finish()
                        }
                    }
                }
                // Returns right after handling code 100; other codes only get the super call.
                return
            }

            else -> Unit
        }
    }

    @Suppress("DEPRECATION")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow closes the page, and the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, including a cancel, is ignored.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // For request code 3, the "aod" and "aodthumbnail" extras from the result are copied into
        // the intent that IntentRegistry returns for 13. They are stored as "aod_home_extra_uri"
        // and "aodthumbnail".
        if (requestCode == 3) {
            UxLog.infoWithException(
                "ExternalScreen",
                "ExternalScreenMainActivity",
                "onActivityResult uri:${data!!.getStringExtra("aod")}"
            )
            val intent = IntentRegistry.getIntent(13)
            if (intent != null) {
                intent.putExtra("aod_home_extra_uri", data.getStringExtra("aod"))
                intent.putExtra("aodthumbnail", data.getStringExtra("aodthumbnail"))
                PageIntentUtil.startActivitySafely(this, intent)
            } else {
                UxLog.infoWithException(
                    "ExternalScreen",
                    "ExternalScreenMainActivity",
                    "failed to get omoji intent"
                )
            }
        }
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        // Here the density is updated before super, while onConfigurationChanged updates it after
        // super.
        updateDensity()
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateDensity()
    }

    /**
     * Computes the density and dpi that the page is forced to use. On a large screen or an
     * unfolded device it uses the stable device density; otherwise it scales the shorter real side
     * to a 360dp baseline. The result is written into both the application and activity resources.
     */
    private fun updateDensity() {
        val dm = DisplayMetrics()
        val dpi: Int
        val density: Float
        @Suppress("DEPRECATION")
        display?.getRealMetrics(dm)
        // Example: a DENSITY_DEVICE_STABLE of 480 gives a density of 480 / 160 = 3.0 and a dpi of
        // 480.
        if (DisplayUtils.isLargeScreen(this) || DisplayUtils.isUnfoldedState()) {
            dpi = DisplayMetrics.DENSITY_DEVICE_STABLE
            density = dpi * 1.0f / DisplayMetrics.DENSITY_DEFAULT
        } else {
            val widthPixels: Int = dm.widthPixels
            val heightPixels: Int = dm.heightPixels
            // 以 360dp 为基准宽度计算密度
            density = kotlin.math.min(widthPixels, heightPixels) / 360.0f
            dpi = (DisplayMetrics.DENSITY_DEFAULT * density).toInt()
        }

        // Only the first call records the system density, which happens before the overrides below
        // change the activity's metrics.
        if (baseDensity == 0f) {
            baseDensity = dm.density
        }
        UxLog.infoWithException(
            "ExternalScreen",
            "ExternalScreenMainActivity",
            "updateDensity: $density    $dpi   ${this.application.resources.displayMetrics.scaledDensity}"
        )
        // Both the application context and the activity resources are updated, so views inflated
        // from either context use the same density.
        applicationContext.resources.displayMetrics.density = density
        applicationContext.resources.displayMetrics.densityDpi = dpi

        resources.displayMetrics.density = density
        resources.displayMetrics.densityDpi = dpi
        // scaledDensity is copied from the application's metrics, so text scaling keeps the
        // application's value instead of being recomputed from the new density.
        resources.displayMetrics.scaledDensity = this.application.resources.displayMetrics.scaledDensity
    }

    override fun onResume() {
        // Runs on every resume, before super.onResume, to reapply the density after returning from
        // another page.
        updateDensity()
        super.onResume()
        ActivityTracker.getInstance().track(this)
    }

    companion object
}
