/*
 * Runs a settings screen that lists cards from NewPersonalViewModel, and it only shows them after
 * the user has agreed to a statement. In onCreate, the density is overridden first, then the
 * toolbar and list are set up, and checkStatement then either shows the statement dialog or binds
 * the guide view and starts the view model. The view model pushes data through two LiveData
 * observers into CardDtoAdapter. needsRefresh is raised by onPause and by configuration changes,
 * and it is consumed by refreshIfNeeded in onResume. The split-screen check from
 * checkAllPermissions decides the up arrow, the behaviour of finish and the outcome when the user
 * refuses.
 */
package com.oplus.lordenor.personal

import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import com.garberex.appcompat.panel.c_2
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.COUIDividerAppBarLayout
import com.oplus.lordenor.common.AppStatementPrefs
import com.oplus.lordenor.common.CommonDimens
import com.oplus.lordenor.common.CommonIds
import com.oplus.lordenor.common.CommonStrings
import com.oplus.lordenor.common.CommonStyles
import com.oplus.lordenor.common.CustomThemePathUtil
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.common.NavigationBarUtils
import com.oplus.lordenor.common.PermissionHelper
import com.oplus.lordenor.common.StatementDialogHelper
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.common.ViewPaddingUtils
import com.oplus.lordenor.common.ui.UxBaseActivity
import com.oplus.lordenor.personal.adapter.CardDtoAdapter
import com.oplus.lordenor.personal.bean.BaseDto
import com.oplus.lordenor.personal.bean.ViewModelData
import com.oplus.lordenor.personal.utils.SettingLibEntranceUtils
import com.oplus.lordenor.personal.viewmodel.NewPersonalViewModel
import config.ConfigurationApplier
import dialog.StatementDialogListener
import span.ClickableLinkSpan
import tracker.ActivityTracker

class PersonalActivity : UxBaseActivity() {
    private lateinit var mAdapter: CardDtoAdapter
    private lateinit var mViewModel: NewPersonalViewModel
    val appBarLayout by bindView<COUIDividerAppBarLayout>(CommonIds.appBarLayout)
    val loadingView by bindView<View>(PersonalIdIds.loadingViewId)
    private val recyclerView by bindView<COUIRecyclerView>(PersonalIdIds.recyclerViewId)
    private val toolbar by bindView<COUIToolbar>(CommonIds.toolbar)

    lateinit var mPermissionDialog: Dialog
    private var statementDialog: AlertDialog? = null
    private var panel: c_2? = null
    private var lastClickTime: Long = 0
    private var density = 0.0f
    private var needsRefresh = false
    private var nightMode = false

    companion object {
        const val REQUEST_PERMISSION = 4
        const val GUIDE_PERMISSIONS_CODE = 5
        const val SPANNABLE_STR_CLICK_DURATION = 300L
    }

    /**
     * When the user agrees, the flag is stored before checkStatement runs, so checkStatement takes
     * its refreshContent branch and does not reopen this dialog. When the user disagrees in split
     * screen, the activity stays on the guide view; otherwise it closes.
     */
    private val statementListener = object : StatementDialogListener {
        override fun onAgree() {
            AppStatementPrefs.getInstance(this@PersonalActivity).setStatementAgreed(true)
            checkStatement()
            statementDialog?.dismiss()
        }

        override fun onDisagree() {
            if (checkAllPermissions()) {
                UxLog.d("Personalise", "PersonalActivity", "disagree statement, show guide ui placeholder")
                statementDialog?.dismiss()
                bindStatementView()
            } else { UxLog.d("Personalise", "PersonalActivity", "disagree statement, activity finish")
                statementDialog?.dismiss()
                finish()
            }
        }
    }

    /**
     * This does nothing in compact windows or on tablets. With the folding screen open, the stable
     * device density is used, so DENSITY_DEVICE_STABLE 420 gives a scale of 2.625. Otherwise the
     * short side of the real display maps to 360 dp, so 1080x2400 gives 1080/360 = 3.0 and a dpi
     * of 480. The scale and dpi are written into both the application and activity resources, and
     * scaledDensity is copied from the application so that font scaling follows.
     */
    private fun updateDensity() {
        if (DisplayUtils.isCompactWindow(this) || DisplayUtils.isTablet()) {
            return
        }
        val rm = DisplayMetrics()
        this.display?.getRealMetrics(rm)
        val dpi: Int
        val scale: Float
        if (DisplayUtils.isFoldingModeOpen(this)) {
            dpi = DisplayMetrics.DENSITY_DEVICE_STABLE
            scale = dpi / 160f
        } else {
            scale = kotlin.math.min(rm.widthPixels, rm.heightPixels) / 360f
            dpi = (160 * scale).toInt()
        }
        // density records only the first real density seen, and later calls do not overwrite it.
        if (density == 0.0f) {
            density = rm.density
        }
        UxLog.d("Personalise", "PersonalActivity", "updateDensity: $scale    $dpi   ${application.resources.displayMetrics.scaledDensity}")
        applicationContext.resources.displayMetrics.density = scale
        applicationContext.resources.displayMetrics.densityDpi = dpi
        this.resources.displayMetrics.density = scale
        this.resources.displayMetrics.densityDpi = dpi
        this.resources.displayMetrics.scaledDensity = application.resources.displayMetrics.scaledDensity
    }

    /**
     * Reads the stored agreement each time, so any call after onAgree goes straight to
     * refreshContent.
     */
    private fun checkStatement() {
        val agree = AppStatementPrefs.getInstance(this).isStatementAgreed()
        if (!agree) {
            showStatementDialog()
        } else {
            refreshContent()
        }
    }

    private fun getLayoutId(): Int {
        return PersonalLayoutIds.activityPersonal
    }

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        toolbar.setTitle(PersonalStringIds.personalTitle)

        // This gives the same title margin that onConfigurationChanged applies for a landscape
        // tablet.
        if (DisplayUtils.isTablet() && this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val start = this.resources.getDimensionPixelSize(PersonalDimenIds.toolbarTitleMarginStart)
            toolbar.setTitleMarginStart(start)
        }
        updateToolbarNavigation()
        val rootView = findViewById<View>(PersonalIdIds.personalRoot)
        ViewPaddingUtils.applyDevicePadding(rootView)
        // This is posted so that appBarLayout has been measured before its height is used for the
        // list padding.
        appBarLayout.post { adjustListPadding() }
    }


    private fun initRecyclerView() {
        mAdapter = CardDtoAdapter(this)
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.apply {
            layoutManager = linearLayoutManager
            // setHasFixedSize and the null itemAnimator mean that adapter updates redraw without
            // change animations.
            setHasFixedSize(true)
            clipToPadding = false
            itemAnimator = null
        }
        recyclerView.adapter = mAdapter
    }

    /**
     * Can run more than once, from refreshContent, the permission result or onRestart. The loading
     * view and the permission dialog are hidden each time, but the view model, its two observers
     * and the first load are set up only on the first call. Later reloads go through
     * refreshIfNeeded.
     */
    private fun initViewModel() {
        if (loadingView.visibility == View.VISIBLE) {
            loadingView.visibility = View.GONE
        }
        if (::mPermissionDialog.isInitialized && mPermissionDialog.isShowing) {
            mPermissionDialog.dismiss()
        }
        if (!::mViewModel.isInitialized) {
            mViewModel = ViewModelProvider(this).get(NewPersonalViewModel::class.java)
            mViewModel.listLiveData.observe(this) {
                handleLocalCards(it)
            }
            mViewModel.cardLiveData.observe(this) {
                handleCardList(it)
            }
            mViewModel.loadCardDtoData(this)
        }
    }


    /**
     * The top padding is the app bar height plus a dimension chosen for tablet or phone, so the
     * first card starts below the overlaid bar. clipToPadding false lets cards scroll under the
     * bar. scrollBy with the negative padding moves the list back to its top after the padding
     * change.
     */
    private fun adjustListPadding() {
        val topPadding: Int = if (DisplayUtils.isTablet()) {
            appBarLayout.measuredHeight + resources.getDimensionPixelSize(CommonDimens.listTopPaddingTablet)
        } else {
            appBarLayout.measuredHeight + resources.getDimensionPixelSize(CommonDimens.listTopPadding)
        }
        recyclerView.apply {
            setPadding(0, topPadding, 0, recyclerView.paddingBottom)
            clipToPadding = false
            scrollBy(0, -topPadding)
        }
    }

    private fun handleLocalCards(localCardDtos: ViewModelData) {
        updateCardLists(localCardDtos.itemGroups, localCardDtos.recommendedGroups)
    }

    private fun handleCardList(list: List<BaseDto>) {
        updateCardList(list)
    }

    /**
     * Updates from the view model that arrive before initRecyclerView has created the adapter are
     * dropped.
     */
    fun updateCardLists(list: List<BaseDto>, recommendList: List<BaseDto>) {
        if (::mAdapter.isInitialized) {
            UxLog.d(
                "Personalise",
                "PersonalActivity",
                "updateContentList: listSize" + list.size + "  recommendSize:" +
                    recommendList.size
            )
            mAdapter.updateData(list, recommendList)
        }
    }

    fun updateCardList(list: List<BaseDto>) {
        if (::mAdapter.isInitialized) {
            UxLog.d("Personalise", "PersonalActivity", "updateContentList cardSize:" + list.size)
            mAdapter.updateCardList(list)
        }
    }


    /**
     * The result is true only when the window is in split-screen mode. Other methods treat this as
     * the case in which the activity stays embedded rather than closing.
     */
    fun checkAllPermissions(): Boolean {
        val splitActive = DisplayUtils.isSplitActive(this)
        UxLog.d("Personalise", "PersonalActivity", splitActive.toString())
        return splitActive
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        UxLog.d("Personalise", "PersonalActivity", "onConfigurationChanged $newConfig")
        // If the panel is showing, the call on it is deferred by 500 ms on the decor view, which
        // gives the new configuration time to apply.
        if (panel?.isShowing() == true) {
            window?.decorView?.postDelayed({ panel?.e3(newConfig) }, 500L)
        }
        applyTheme(newConfig)
        updateDensity()
        updateToolbarNavigation()
        // The flag is set before refreshIfNeeded at the end of this method, so a configuration
        // change reloads the cards if the view model already exists.
        needsRefresh = true
        ActivityTracker.getInstance().track(this)
        // The else branch resets the margin to 0, because initToolbar only ever sets it for a
        // landscape tablet.
        if (DisplayUtils.isTablet() && this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val start = this.resources.getDimensionPixelSize(PersonalDimenIds.toolbarTitleMarginStart)
            toolbar.setTitleMarginStart(start)
        } else {
            toolbar.setTitleMarginStart(0)
        }
        refreshIfNeeded()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        UxLog.d("Personalise", "PersonalActivity", "onCreate")
        // The screen is locked to portrait unless it is a tablet or an open folding screen.
        if (!DisplayUtils.isFoldingModeOpen(this) && !DisplayUtils.isTablet()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Called before super.onCreate and setContentView, so the layout is inflated with the
        // overridden density.
        updateDensity()
        super.onCreate(savedInstanceState)
        NavigationBarUtils.applyImmersiveStatusBar(this, true)
        setContentView(getLayoutId())
        initToolbar()
        initRecyclerView()
        SettingLibEntranceUtils.removePersonalEntrance(this, packageName)
        // The night mode at creation is stored, so onRestart can detect a change made while the
        // activity was stopped.
        nightMode = app.ui.shape.DisplayUtils.isNightMode(this)
        checkStatement()
    }

    override fun onDestroy() {
        UxLog.d("Personalise", "PersonalActivity", "onDestroy")
        // Cleared so that no pending refresh outlives the activity.
        needsRefresh = false
        dismissDialogs()
        super.onDestroy()
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, configuration: Configuration?) {
        updateDensity()
        super.onMultiWindowModeChanged(isInMultiWindowMode, configuration)
    }

    /**
     * The up arrow closes the activity, and the event is still passed to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        UxLog.d("Personalise", "PersonalActivity", "onPause")
        needsRefresh = true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only REQUEST_PERMISSION results are handled. When permissions are denied, only the
            // first permission in the array is passed to handlePermissionDenied. An empty
            // permissions array is ignored.
            REQUEST_PERMISSION -> if (grantResults.isNotEmpty() && PermissionHelper.allGranted(grantResults)) {
                UxLog.d("Personalise", "PersonalActivity", "runtime permission granted")
                initViewModel()
            } else {
                if (permissions.isNotEmpty()) {
                    handlePermissionDenied(permissions[0])
                }
            }
        }
    }

    /**
     * In split screen, the task is also moved to the back after finishing.
     */
    override fun finish() {
        super.finish()
        if (checkAllPermissions()) {
            moveTaskToBack(true)
        }
    }

    override fun onRestart() {
        UxLog.d("Personalise", "PersonalActivity", "onRestart")
        super.onRestart()
        if (checkAllPermissions()) {
            initViewModel()
        }
        // The current night flag is compared with the one stored in onCreate. On a mismatch, this
        // instance finishes and a new one is started, so that resources and theme match the new
        // mode.
        val currentNightMode = ConfigurationApplier.getCurrentConfiguration().uiMode and Configuration.UI_MODE_NIGHT_YES
        if ((currentNightMode > 0) != nightMode) {
            UxLog.d("Personalise", "PersonalActivity", "night mode change need relaunch")
            finish()
            val intent = Intent(this, PersonalActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onResume() {
        updateDensity()
        super.onResume()
        UxLog.d("Personalise", "PersonalActivity", "onResume")
        ActivityTracker.getInstance().track(this)
        refreshIfNeeded()
        CustomThemePathUtil.cacheLiveWallpaperList(this)
    }

    /**
     * In split screen, the guide view is shown. Otherwise, if the system would show a rationale,
     * the activity closes, and if not, the guide dialog sends the user toward settings with
     * GUIDE_PERMISSIONS_CODE.
     */
    fun handlePermissionDenied(strArr: String?) {
        if (checkAllPermissions()) {
            UxLog.d("Personalise", "PersonalActivity", "show guide SettingDialog")
            bindStatementView()
        } else {
            if (shouldShowRequestPermissionRationale(strArr)) {
                finish()
            } else {
                UxLog.d("Personalise", "PersonalActivity", "show guide SettingDialog")
                StatementDialogHelper.showGuideDialog(this, GUIDE_PERMISSIONS_CODE)
            }
        }
    }

    /**
     * A dialog that is already showing is left alone. A dialog kept from before is shown again and
     * the method returns early, so the assignment is skipped. A new dialog is created only when
     * statementDialog is null, for example after dismissDialogs has cleared it.
     */
    private fun showStatementDialog() {
        if (statementDialog?.isShowing == true) {
            UxLog.d("Personalise", "PersonalActivity", "statement dialog is showing")
            return
        }
        statementDialog = if (statementDialog != null) {
            statementDialog?.show()
            return
        } else {
            StatementDialogHelper.createStatementDialog(this, statementListener, false)
        }
        statementDialog?.show()
    }

    /**
     * The guide view is bound before initViewModel runs, and initViewModel then hides the loading
     * view again.
     */
    fun refreshContent() {
        bindStatementView()
        initViewModel()
    }

    /**
     * Reloads only when both conditions hold: a pause or configuration change happened, and the
     * view model has been created. The flag is then cleared, so repeated resumes do not reload
     * again.
     */
    private fun refreshIfNeeded() {
        if (needsRefresh && ::mViewModel.isInitialized) {
            UxLog.d("Personalise", "PersonalActivity", "refreshUI")
            mViewModel.loadCardDtoData(this)
            needsRefresh = false
        }
    }

    /**
     * Nulling the references makes a later showStatementDialog build a fresh dialog instead of
     * reusing one tied to this instance.
     */
    private fun dismissDialogs() {
        statementDialog?.dismiss()
        panel?.R0(false)
        statementDialog = null
        panel = null
        if (::mPermissionDialog.isInitialized && mPermissionDialog.isShowing) {
            mPermissionDialog.dismiss()
        }
    }

    /**
     * The app theme is reapplied when the tracker reports a theme change or when the given
     * config-change bit is set.
     */
    fun applyTheme(configuration: Configuration) {
        val configChanges = ActivityTracker.getInstance().getConfigChanges(configuration)
        if (ActivityTracker.getInstance().isThemeChanged(configuration) || (configChanges and 0x80000L) != 0L) {
            setTheme(CommonStyles.appTheme)
        }
    }

    /**
     * The loading view is shown here, and it hosts the statement text and action button. With the
     * statement agreed, the text is a guide message built from three strings. Without agreement,
     * the text is the statement with a clickable privacy link, and LinkMovementMethod is required
     * for that link to receive taps.
     */
    fun bindStatementView() {
        loadingView.visibility = View.VISIBLE
        val statementView = findViewById<TextView>(PersonalIdIds.statementTextId)
        val actionButton = findViewById<TextView>(PersonalIdIds.actionButtonId)
        val statementAgreed = AppStatementPrefs.getInstance(this).isStatementAgreed()
        if (statementAgreed) {
            val settingStr = getString(CommonStrings.guideMessageFormat, getString(CommonStrings.guideMessageFirstArg), getString(CommonStrings.guideMessageSecondArg))
            statementView.text = settingStr
        } else {
            statementView.text = buildStatementText()
            statementView.movementMethod = LinkMovementMethod.getInstance()
        }

        actionButton.setOnClickListener { onPermissionButtonClick(it) }
    }

    /**
     * The button opens permission settings once the statement is agreed. Otherwise it runs
     * checkStatement, which shows the statement dialog again.
     */
    private fun onPermissionButtonClick(view: View) {
        if (AppStatementPrefs.getInstance(this).isStatementAgreed()) {
            PermissionHelper.openPermissionSettings(this, packageName, GUIDE_PERMISSIONS_CODE)
        } else {
            checkStatement()
        }
    }

    /**
     * The up arrow is hidden in split screen. The navigation icon is replaced with a new drawable
     * from its constant state, so the toolbar gets its own instance.
     */
    fun updateToolbarNavigation() {
        supportActionBar?.setDisplayHomeAsUpEnabled(!checkAllPermissions())
        toolbar.navigationIcon?.constantState?.newDrawable()?.let {
            toolbar.navigationIcon = it
        }
    }

    /**
     * linkString must occur inside the formatted statementMessage, because its first occurrence
     * sets the span bounds. For example, "Read the Privacy Policy" with the link "Privacy Policy"
     * gives the span 9 to 23.
     */
    fun buildStatementText(): SpannableString {
        val linkString = resources.getString(PersonalStringIds.uxStatementPrivacy)
        val statementMessage = resources.getString(PersonalStringIds.statementMessageNew, linkString)
        val settingText = SpannableString(statementMessage)
        val clickableSpan = ClickableLinkSpan(this)
        clickableSpan.setOnLinkClickListener {
            openStatementPage()
        }
        settingText.setSpan(clickableSpan, statementMessage.indexOf(linkString), statementMessage.indexOf(linkString) + linkString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return settingText
    }

    private fun openStatementPage() {
        // Ignore clicks that follow the previous one too quickly
        val mark = lastClickTime
        // lastClickTime is updated even when a click is ignored, so taps arriving every 200 ms
        // keep being ignored. Because the field starts at 0, the first tap always passes.
        lastClickTime = System.currentTimeMillis()
        if (lastClickTime - mark >= SPANNABLE_STR_CLICK_DURATION) {
            val intent = Intent()
            intent.action = "com.oplus.bootreg.activity.statementpage"
            intent.putExtra("statement_intent_flag", 2)
            startActivity(intent)
            // In compact windows, the statement dialog is also dismissed when the statement page
            // opens.
            if (DisplayUtils.isCompactWindow(this@PersonalActivity)) {
                statementDialog?.dismiss()
            }
        }
    }
}
