/*
 * Shows a three-column grid of external-screen wallpaper items, or a grid of paired live
 * wallpapers, and overrides display density so the layout scales to the screen. onCreate calls
 * initData before inflating anything. initData reads intent extras, or for item types 2, 4, 5 and
 * 7 loads data from AgileWindowDataManager, and fills contentItems, liveWallpaperItems,
 * moreIntent, liveListFlag and wallpaperType. setupRecyclerView and onNewIntent then choose an
 * adapter from those fields. updateDensity runs on resume, on configuration change and on
 * multi-window change.
 */
package com.oplus.lordenor.externalscreen.ui

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.GridLayoutManager

import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.oplus.lordenor.common.CommonDimens
import com.oplus.lordenor.common.CommonIds
import com.oplus.lordenor.common.DeviceCompat
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.common.IntentUtils
import com.oplus.lordenor.common.NavigationBarUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.common.ui.GridSpacingItemDecoration
import com.oplus.lordenor.common.ui.UxBaseActivity
import com.oplus.lordenor.externalscreen.adapter.ExternalScreenDetailAdapter
import com.oplus.lordenor.externalscreen.adapter.ExternalScreenLiveDetailAdapter
import com.oplus.lordenor.externalscreen.entity.AgileWindowItemEntity
import com.oplus.lordenor.externalscreen.entity.AgileWindowSettingEntity
import com.oplus.lordenor.externalscreen.entity.ExternalScreenIntentParam
import com.oplus.lordenor.externalscreen.entity.ExternalScreenItemEntity
import com.oplus.lordenor.externalscreen.entity.ExternalScreenTypeEntity
import com.oplus.lordenor.externalscreen.util.PageIntentUtil
import com.oplus.lordenor.externalscreen.viewmodel.AgileWindowDataManager
import com.oplus.wallpaper.sdk.dao.BuiltInLiveWallpaperDao
import com.oplus.wallpaper.sdk.dao.LiveWallpaper

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.Dispatchers

import res.ExternalScreenDimens
import res.ExternalScreenIds
import res.ExternalScreenLayouts

import tracker.ActivityTracker

class ExternalScreenItemDetailActivity : UxBaseActivity() {
    /**
     * Set only when the content extra, or the list built from loaded data, is an
     * ExternalScreenTypeEntity; otherwise it keeps its previous value.
     */
    private var contentItems: List<ExternalScreenItemEntity>? = null
    /**
     * Created by initData only when liveListFlag is 1, and the live adapter dereferences it with
     * !! in that case, so initData must run before any adapter is set.
     */
    private var liveWallpaperItems: MutableList<AgileWindowItemEntity>? = null

    /**
     * Taken from the real display metrics the first time updateDensity runs and never changed
     * after that.
     */
    private var density = 0f
    /**
     * Stays null unless the content entity names a more-intent method; the bottom bar is shown
     * only when this intent resolves.
     */
    private var moreIntent: Intent? = null
    /**
     * A value of 1 selects the live wallpaper adapter; it comes from the extra or is forced to 1
     * for item type 5.
     */
    private var liveListFlag = 0
    /**
     * Passed to ExternalScreenDetailAdapter; for loaded types 2, 4 and 7 it equals itemType, and
     * for type 5 it is reset to 0.
     */
    private var wallpaperType = 0

    private val appBarLayoutLazy = bindView<AppBarLayout>(CommonIds.app_bar_layout)
    private val recyclerViewLazy = bindView<COUIRecyclerView>(ExternalScreenIds.detail_recycler_view)
    private val toolbarLazy = bindView<COUIToolbar>(CommonIds.toolbar)
    private val bottomBarLazy = bindView<View>(ExternalScreenIds.detail_bottom_bar)


    /**
     * Item types that load their content through loadSettingEntity instead of the content-list
     * extra; these match the cases in its when.
     */
    private val detailTypes = listOf(2, 4, 5, 7)
    /**
     * Stays -1 when the extra is missing; onNewIntent compares against it to skip reloading the
     * same type.
     */
    private var itemType = -1

    private val layoutId: Int
        get() = ExternalScreenLayouts.activity_external_screen_item_detail

    private val appBarLayout: AppBarLayout
        get() = appBarLayoutLazy.value

    private val recyclerView: COUIRecyclerView
        get() = recyclerViewLazy.value

    private val toolbar: COUIToolbar
        get() = toolbarLazy.value

    val bottomBar: View
        get() = bottomBarLazy.value

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        toolbar.title = title
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        val applicationToolbar: View = findViewById(ExternalScreenIds.external_screen_root)
        DeviceCompat.applyWindowInsets(applicationToolbar)
        // Posted so that it runs after layout, when measuredHeight is real and setupRecyclerView
        // has already set the bottom bar's visibility.
        appBarLayout.post {
            val appBarHeight = appBarLayout.measuredHeight
            val toolbarHeight = resources.getDimensionPixelSize(CommonDimens.list_top_extra_padding)
            // For example, an extra padding of 24 px and an app bar of 168 px give a top padding
            // of 192 px, so the first row starts below the toolbar.
            val topPadding = toolbarHeight + appBarHeight
            val recyclerView = recyclerView
            // The same dimension is applied to both the left and right sides.
            val rightPadding = recyclerView.resources.getDimensionPixelSize(ExternalScreenDimens.detail_list_horizontal_padding)
            val bottomPadding = recyclerView.paddingBottom
            recyclerView.setPadding(
                rightPadding,
                topPadding,
                rightPadding,
                if (bottomBar.visibility == View.VISIBLE) bottomPadding + bottomBar.measuredHeight else bottomPadding
            )
            // Scrolls by the negative top padding so the list stays at its top after the padding
            // grows.
            recyclerView.scrollBy(0, -topPadding)

        }
    }

    // 平板或折叠屏展开时使用设备稳定 dpi，其余情况以屏幕宽高中的较小值按 360 为基准进行适配
    private fun updateDensity() {
        // These locals shadow the density field; the field is written only through this.density.
        val density: Float
        val densityDpi: Int
        val dm = DisplayMetrics()
        display?.getRealMetrics(dm)

        if (DisplayUtils.isFoldingModeOpen(this) || DisplayUtils.isTablet()) {
            // For example, a stable dpi of 480 gives 480 / 160 = 3.0.
            densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE
            density = densityDpi * 1.0f / DisplayMetrics.DENSITY_DEFAULT
        } else {
            // For example, a 1080 x 2400 screen gives 1080 / 360 = 3.0 and a densityDpi of 160 x
            // 3.0 = 480.
            density = dm.widthPixels.coerceAtMost(dm.heightPixels) / 360.0f
            densityDpi = (DisplayMetrics.DENSITY_DEFAULT * density).toInt()
        }

        if (this.density == 0f) {
            this.density = dm.density
        }

        UxLog.info("ExternalScreen", "ExternalScreenItemDetailActivity", "updateDensity: $density    $densityDpi   ${application.resources.displayMetrics.scaledDensity}")

        // The application context's metrics are overridden too, so resources resolved through it
        // use the same density.
        applicationContext.resources.displayMetrics.apply {
            this.density = density
            this.densityDpi = densityDpi
        }

        // 设置 activity 的 density、densityDpi 和 scaledDensity
        resources.displayMetrics.apply {
            this.density = density
            this.densityDpi = densityDpi
            // Copies scaledDensity from the application metrics, which the block above leaves
            // unchanged.
            this.scaledDensity = application.resources.displayMetrics.scaledDensity
        }
    }

    /**
     * Recomputes every field the adapters read from the current intent, and is called again from
     * onNewIntent.
     */
    fun initData() {
        val activityTitle: CharSequence? = intent.getCharSequenceExtra("extra_key_title")
        var contentList = intent.getSerializableExtra("extra_key_content_list")
        liveListFlag = intent.getIntExtra("extra_key_live_list", 0)
        wallpaperType = intent.getIntExtra("extra_key_wallpaper_type", 0)
        title = activityTitle

        itemType = intent.getIntExtra("external_screen_item_type_value", -1)
        UxLog.info(
            "ExternalScreen", "ExternalScreenItemDetailActivity", "initData: loadType=" +
                    " $itemType"
        )
        if (detailTypes.contains(itemType)) {
            val entity = loadSettingEntity()
            if (entity != null) {
                // The entity title holds a resource id as a string; toInt throws if it is not
                // numeric, and a null title leaves the activity title null.
                title = entity.title?.toInt()?.let { resources.getText(it) }
                if (itemType == 5) {
                    wallpaperType = 0
                    liveListFlag = 1
                } else {
                    wallpaperType = itemType
                    liveListFlag = 0
                }
                // A null imageUriString becomes an empty string; a null item list makes
                // contentList null, so contentItems is not updated.
                contentList = entity.itemEntity?.item?.map {
                    ExternalScreenItemEntity(
                        imageUriString = it.imageUriString ?: "",
                        intentMethod = it.intentMethod,
                        intentParams = it.intentParams
                    )
                }?.let { ExternalScreenTypeEntity(it) }
            }
        }
        if (contentList is ExternalScreenTypeEntity) {
            val externalScreenItemEntity = contentList
            contentItems = externalScreenItemEntity.item
            val moreIntentMethod = externalScreenItemEntity.moreIntentMethod
            moreIntentMethod?.let {
                // The method is invoked with two null arguments, and its result becomes the target
                // of the bottom bar's more button.
                moreIntent = PageIntentUtil.invokeMethod(moreIntentMethod, null, null)
            }

        }
        if (liveListFlag == 1) {
            // Each paired live wallpaper becomes one item that opens liveWallpaperDetailIntent
            // with its short component name and the number 1.
            val list: List<LiveWallpaper>? =
                BuiltInLiveWallpaperDao.getInstance(applicationContext).pairWallpapers
            // With no paired live wallpapers the list stays empty.
            liveWallpaperItems = ArrayList()
            if (!list.isNullOrEmpty()) {
                for (liveWallpaper in list) {
                    val icon = liveWallpaper.smallScreenThumbnail
                    val params = ArrayList<ExternalScreenIntentParam>().apply {
                        add(
                            ExternalScreenIntentParam(
                                String::class.java,
                                liveWallpaper.wallpaperComponentName.flattenToShortString()
                            )
                        )
                        // javaObjectType gives the boxed java.lang.Integer class rather than the
                        // primitive int.
                        add(ExternalScreenIntentParam(Int::class.javaObjectType, 1))
                    }
                    liveWallpaperItems?.add(
                        AgileWindowItemEntity(
                            imageUriString = null,
                            liveDrawable = icon,
                            liveWallpaper = liveWallpaper,
                            intentMethod = "liveWallpaperDetailIntent",
                            intentParams = params
                        )
                    )
                }
            }
        }
    }

    /**
     * runBlocking on Dispatchers.IO blocks the calling thread until the data is built; item types
     * outside detailTypes return null.
     */
    fun loadSettingEntity(): AgileWindowSettingEntity? {
        return runBlocking(Dispatchers.IO) {
            when (itemType) {
                2 -> AgileWindowDataManager.createStickWallpaperData(this@ExternalScreenItemDetailActivity)
                7 -> AgileWindowDataManager.createGifWallpaperData(this@ExternalScreenItemDetailActivity)
                4 -> AgileWindowDataManager.createStaticWallpaperData(this@ExternalScreenItemDetailActivity)
                5 -> AgileWindowDataManager.createLiveWallpaperData(this@ExternalScreenItemDetailActivity)
                else -> null
            }
        }
    }

    /**
     * Called once from onCreate; each call adds another item decoration, so calling it again would
     * stack the spacing.
     */
    fun setupRecyclerView(contentList: List<ExternalScreenItemEntity>?) {
        if (IntentUtils.canResolveIntent(this, moreIntent)) {
            bottomBar.visibility = View.VISIBLE
            findViewById<View>(ExternalScreenIds.detail_more_button).setOnClickListener {
                PageIntentUtil.startActivitySafely(
                    this,
                    moreIntent
                )
            }
        } else {
            bottomBar.visibility = View.GONE
        }
        val layoutManager = GridLayoutManager(this, 3)
        recyclerView.apply {
            this.layoutManager = layoutManager
            val spacing = resources.getDimensionPixelSize(ExternalScreenDimens.detail_item_spacing).toFloat()
            // The span count given to GridSpacingItemDecoration must match the GridLayoutManager's
            // span count of 3.
            addItemDecoration(GridSpacingItemDecoration(3, spacing))
            setHasFixedSize(true)
            // Turning off clipToPadding lets items scroll through the top padding under the app
            // bar.
            clipToPadding = false
        }
        recyclerView.itemAnimator = null
        if (liveListFlag == 1) {
            recyclerView.adapter = ExternalScreenLiveDetailAdapter(this, liveWallpaperItems!!)
        } else {
            // When contentList is null no adapter is set and the grid stays empty.
            if (contentList != null) {
                recyclerView.adapter = ExternalScreenDetailAdapter(this, wallpaperType, contentList)
            }
        }
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        // Reapplies the density override, which the new configuration would otherwise replace.
        updateDensity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initData must run before setupToolbar, which reads the title it sets, and before
        // setupRecyclerView, which reads its fields.
        initData()
        NavigationBarUtils.applyNavigationBar(this)
        setContentView(layoutId)
        setupToolbar()
        setupRecyclerView(contentItems)
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, configuration: Configuration?) {
        // The density is updated before super, so anything handled in the superclass already sees
        // the new metrics.
        updateDensity()
        super.onMultiWindowModeChanged(isInMultiWindowMode, configuration)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val itemType = intent?.getIntExtra("external_screen_item_type_value", -1)
        // A repeat of the current item type keeps the existing intent and grid untouched.
        if (itemType == this.itemType) {
            return
        }
        setIntent(intent)
        initData()
        // Only the title and adapter are rebuilt here; the bottom bar, padding and decorations
        // stay as set in onCreate.
        setSupportActionBar(toolbar)
        toolbar.title = title
        if (liveListFlag == 1) {
            recyclerView.adapter = ExternalScreenLiveDetailAdapter(this, liveWallpaperItems!!)
        } else {
            contentItems?.let {
                recyclerView.adapter = ExternalScreenDetailAdapter(this, wallpaperType, it)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Finishing the activity still lets the superclass see the event through the return
            // value.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        // Density is reapplied before super.onResume so views see it when the activity resumes;
        // the activity is then passed to ActivityTracker.
        updateDensity()
        super.onResume()
        ActivityTracker.getInstance().track(this)
    }

    companion object
}
