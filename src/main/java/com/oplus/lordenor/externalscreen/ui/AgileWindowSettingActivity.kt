/*
 * Shows a vertical list of agile window settings, fed by the view model's windowLiveData and drawn
 * under a toolbar whose measured height becomes the list's top margin. onCreate builds the toolbar
 * and list, then registers the observer before asking for home data. onResume overrides the
 * display density and then reloads window data. Each new list goes through the adapter's preview
 * check. On the hide path, a list scrolled away from the top is first smooth-scrolled back with
 * TopSmoothScroller, and only then is the list submitted. Request code 100 handles the runtime
 * permission result.
 */
package com.oplus.lordenor.externalscreen.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.fenlavik.PreviewListener
import app.fenlavik.setTopMargin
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
import com.oplus.lordenor.externalscreen.ExternalScreenApplication
import com.oplus.lordenor.externalscreen.adapter.AgileWindowSettingAdapter
import com.oplus.lordenor.externalscreen.viewmodel.AgileWindowSettingViewModel
import externalres.ColorResources
import com.oplus.lordenor.R
import interpolator.ScrollInterpolator
import tracker.ActivityTracker

class AgileWindowSettingActivity : UxBaseActivity() {
    private val appBarLayout: AppBarLayout by bindView(CommonResIdsE.appBarLayout)

    private val recyclerView: COUIRecyclerView by bindView(R.id.recycler_view)

    /**
     * Assigned in initRecyclerView, which onCreate calls before observeViewModel; the observer
     * reads it, so that order must hold.
     */
    private lateinit var mAdapter: AgileWindowSettingAdapter

    private val toolbar: COUIToolbar by bindView(CommonResIdsE.toolbar)

    /**
     * Owned by this activity instance; its LiveData is observed with the activity as lifecycle
     * owner.
     */
    private val viewModel = AgileWindowSettingViewModel()

    /**
     * Built once with the application context and reused for every scroll back to the top, so each
     * use must set the target position again.
     */
    private val scroller =
        TopSmoothScroller(ExternalScreenApplication.mContext)

    /**
     * Zero means not yet captured. updateDensity stores the real metrics' density on its first
     * call and does not overwrite it afterwards.
     */
    private var originalDensity: Float = 0.0F

    private fun getLayoutResId() : Int {
        return R.layout.activity_agile_window_setting
    }

    private fun initRecyclerView() {
        mAdapter = AgileWindowSettingAdapter(this)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        // With a fixed size and no item animator, submitted lists replace rows without change
        // animations.
        recyclerView.setHasFixedSize(true)
        recyclerView.itemAnimator = null
        recyclerView.adapter = mAdapter
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        toolbar.title = getString(R.string.toolbar_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val fenlaVikView = findViewById<View>(R.id.external_screen_root)
        DeviceCompat.applyWindowInsets(fenlaVikView)
        appBarLayout.setBackgroundColor(resources.getColor(ColorResources.background))
        window.statusBarColor = (getColor(ColorResources.background))
        window.navigationBarColor = (getColor(ColorResources.background))
        // Once the app bar is measured, move its height from padding to a top margin of the list.
        appBarLayout.post {
            // Read inside post, after layout, so the height is measured. For example, a 168 px bar
            // clears the padding, scrolls the content by -168 and sets a 168 px top margin, so the
            // first row starts just below the bar.
            val heightFather = appBarLayout.getMeasuredHeight()
            recyclerView.run {
                setPadding(0,0,0,0)
                scrollBy(0, -heightFather)
                setTopMargin(heightFather)
            }
        }
    }

    private fun observeViewModel() {
        // An emission is acted on only when index 1 exists and carries a non-null itemEntity.item.
        // Otherwise the list is never submitted, including for lists shorter than two.
        viewModel.windowLiveData.observe(this) { list ->
            list.getOrNull(1)?.itemEntity?.item?.let { previewData ->
                mAdapter.checkDataChanged(previewData, object : PreviewListener {
                    override fun onShow() {
                        mAdapter.submitList(list)
                    }

                    override fun onHide() {
                        val lm = recyclerView.layoutManager as LinearLayoutManager
                        val shown = lm.findFirstVisibleItemPosition()
                        // -1 means no row is laid out and 0 means the top row is already visible;
                        // both submit at once without scrolling.
                        if (shown == -1 || shown == 0) {
                            mAdapter.submitList(list)
                        } else {
                            // Submit the new list only after the list has scrolled back to the top.
                            val listener = object : RecyclerView.OnScrollListener() {
                                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                                    // The listener removes itself, so it submits only once. If a
                                    // scroll stops away from the top, it stays attached until a
                                    // later idle state at the top.
                                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                                        && !recyclerView.canScrollVertically(-1)
                                    ) {
                                        recyclerView.removeOnScrollListener(this)
                                        mAdapter
                                            .submitList(list)
                                    }
                                }
                            }
                            recyclerView.addOnScrollListener(listener)
                            // Reset on every use because the same scroller instance is shared.
                            scroller.setTargetPosition(0)
                            (recyclerView.layoutManager as LinearLayoutManager).startSmoothScroll(
                                scroller
                            )
                        }
                    }
                })
            }
        }
        // Called after observe so the first emission reaches the observer.
        viewModel.loadHomeData(this)
    }

    /**
     * Forces a density on both the application and activity resources. When folded open or on a
     * tablet, the stable device DPI is used: 420 gives 420/160 = 2.625. Otherwise the shorter real
     * side is treated as 360 dp: 1080x2400 gives 1080/360 = 3.0 and densityDpi 160*3 = 480.
     */
    private fun updateDensity() {
        val displayMetrics = DisplayMetrics()
        display?.getRealMetrics(displayMetrics)
        val targetDensity: Float
        val targetDensityDpi: Int
        if (DisplayUtils.isFoldingModeOpen(this) || DisplayUtils.isTablet()) {
            targetDensityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE
            targetDensity = targetDensityDpi * 1.0f / DisplayMetrics.DENSITY_DEFAULT
        } else {
            targetDensity = kotlin.math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) /
                360.0f
            targetDensityDpi = (DisplayMetrics.DENSITY_DEFAULT * targetDensity).toInt()
        }
        if (originalDensity == 0.0f) {
            originalDensity = displayMetrics.density
        }

        UxLog.info(
            EXTERNAL_SCREEN_TAG,
            TAG,
            "updateDensity: $targetDensity    $targetDensityDpi   " +
                "${application.resources.displayMetrics.scaledDensity}",
        )
        applicationContext.resources.displayMetrics.apply {
            density = targetDensity
            densityDpi = targetDensityDpi
        }
        resources.displayMetrics.apply {
            density = targetDensity
            densityDpi = targetDensityDpi
            // Copied from the application metrics, which this method leaves unchanged, so text
            // scaling is kept apart from the forced density.
            scaledDensity = application.resources.displayMetrics.scaledDensity
        }
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        // Runs after super here, but before super in onMultiWindowModeChanged and onResume.
        updateDensity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, then the view setup follows in the order that
        // observeViewModel depends on.
        this.title = getString(R.string.activity_title)
        super.onCreate(savedInstanceState)
        NavigationBarUtils.applyNavigationBar(this)
        setContentView(getLayoutResId())
        setupToolbar()
        initRecyclerView()
        observeViewModel()
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration?) {
        updateDensity()
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Finishes on the up button but still returns the superclass result.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            100 -> {
                // An empty grantResults, as from a cancelled request, falls to the next branch. If
                // permissions is empty too, nothing happens.
                if (grantResults.isNotEmpty() && PermissionHelper.allGranted(grantResults)) {
                    UxLog.info(EXTERNAL_SCREEN_TAG, TAG, "runtime permission granted")
                    // Grant path runs the data load again on the existing observer.
                    viewModel.loadHomeData(this)
                } else if (permissions.isNotEmpty()) {
                    // When the system will not show a rationale, a guide dialog is opened with the
                    // same request code 100. Otherwise the activity closes.
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        UxLog.info(EXTERNAL_SCREEN_TAG, TAG, "show guide SettingDialog")
                        StatementDialogHelper.showGuideDialog(this, 100)
                    } else {
                        finish()
                    }
                }
            }
        }
    }

    override fun onResume() {
        updateDensity()
        super.onResume()
        // Reloads on every resume, including the first, right after onCreate's home data load.
        viewModel.loadMyWindowData(this)
        ActivityTracker.getInstance().track(this)
    }

    companion object {
        private const val EXTERNAL_SCREEN_TAG = "ExternalScreen"
        private const val TAG = "AgileWidowSettingActivity"
    }

    /**
     * Uses a duration of 78 ms per attached child with ScrollInterpolator, for both the blind seek
     * and the final move, instead of a distance-based time.
     */
    private class TopSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        override fun getVerticalSnapPreference(): Int {
            // The target's top lines up with the list's top.
            return SNAP_TO_START
        }

        /**
         * Called while the target is not laid out. A null or zero direction jumps straight to the
         * target and stops. Otherwise the normalized direction is scaled to 10000 px for seek
         * tracking, and the action moves 1.2 times that. For example, upward (0,-1) with 8
         * children gives dy -12000 over 624 ms.
         */
        override fun updateActionForInterimTarget(action: RecyclerView.SmoothScroller.Action?) {
            val vector = computeScrollVectorForPosition(getTargetPosition())
            if (vector == null || vector.x == 0F && vector.y == 0F) {
                val target = getTargetPosition()
                action?.jumpTo(target)
                stop()
                return
            }
            normalize(vector)
            // Kept in the base class's fields so its seek steps can track the remaining interim
            // distance.
            mTargetVector = vector
            mInterimTargetDx = (vector.x * 10000F).toInt()
            mInterimTargetDy = (vector.y * 10000F).toInt()
            calculateTimeForScrolling(10000)
            val timeToJump = getChildCount() * 78.0f
            val bottomTopDistance = mInterimTargetDx * 1.2f
            val endDistance = mInterimTargetDy * 1.2f
            action?.update(bottomTopDistance.toInt(), endDistance.toInt(), timeToJump.toInt(), ScrollInterpolator())
        }

        override fun onTargetFound(
            targetView: View,
            state: RecyclerView.State,
            action: RecyclerView.SmoothScroller.Action
        ) {
            // dx and dy are the moves that bring the target's start edge to the list's start. The
            // time is positive only when some distance remains, so an aligned target gets no
            // update. For example, dy 300 with 5 children scrolls by -300 over 390 ms.
            val dx = calculateDxToMakeVisible(targetView, getHorizontalSnapPreference())
            val dy = calculateDyToMakeVisible(targetView, getVerticalSnapPreference())
            val d = Math.sqrt((dx * dx + dy * dy).toDouble()).toInt()
            val time = calculateTimeForDeceleration(d)
            val oneTime = 78.0F
            val timeToJump = oneTime * getChildCount()
            if (time > 0) {
                action.update(-dx, -dy, timeToJump.toInt(), ScrollInterpolator())
            }
        }
    }
}
