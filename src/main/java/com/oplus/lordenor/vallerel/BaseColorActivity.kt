/*
 * Base screen for the color settings activities. It keeps an online color-resource update in step
 * with the "KeyValleRelResourceState" system setting. onCreate fixes orientation, window
 * background and density, and creates the shared ValleRelViewModel, which the update dialog later
 * reads. checkResourceState either opens the update dialog or closes it. Accepting the dialog
 * moves staged files into place on a background thread, records the version, then refreshes the
 * current config on the UI thread. mUpdateDlg is the one dialog handle shared by these paths.
 */
package com.oplus.lordenor.vallerel

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.oplus.lordenor.common.CommonResIdsB
import com.oplus.lordenor.R
import com.oplus.lordenor.common.DensityUtils
import com.oplus.lordenor.common.DeviceCompat
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.common.FileUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.vallerel.autocheck.ValleRelUpdateManager
import com.oplus.lordenor.vallerel.bean.ColorConfig
import com.oplus.lordenor.vallerel.util.NotificationUtil
import com.oplus.lordenor.vallerel.util.ValleRelFileUtil
import com.oplus.lordenor.vallerel.util.ValleRelThreadUtil
import com.oplus.lordenor.vallerel.viewmodel.ValleRelViewModel
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder as AlertDialogBuilder
import tracker.ActivityTracker
import tracker.applyTo
import tracker.getConfigDiff

abstract class BaseColorActivity : AppCompatActivity() {

    companion object {}

    /**
     * Set only by initViewModel; since it is lateinit, reading it before that throws.
     */
    lateinit var viewModel: ValleRelViewModel

    /**
     * Called on the UI thread after an accepted update when the current config is not a color
     * group; what it reapplies is up to the subclass.
     */
    abstract fun applyColorConfig()

    /**
     * Handle to the last update dialog created; each showColorUpdateDialog call replaces it, and
     * checkResourceState dismisses through it when the state is 4.
     */
    var mUpdateDlg: AlertDialog? = null

    /**
     * Moves "KeyValleRelResourceState" on: 1 becomes 2 and shows the update dialog, 4 becomes 5 and
     * closes an open dialog. Missing setting reads as 0, and 0 or any other value changes nothing.
     */
    fun checkResourceState() {
        // Runs on every call, whatever state is read, so notifications are cleared even when the
        // state is 0.
        NotificationUtil.cancelAllNotify(this)
        val state = Settings.System.getInt(
            contentResolver,
            "KeyValleRelResourceState", 0
        )
        when (state) {
            1 -> {
                Settings.System.putInt(
                    contentResolver,
                    "KeyValleRelResourceState",
                    2
                )
                showColorUpdateDialog()
            }

            4 -> {
                Settings.System.putInt(
                    contentResolver,
                    "KeyValleRelResourceState",
                    5
                )
                if (mUpdateDlg != null) {
                    if (mUpdateDlg!!.isShowing) {
                        mUpdateDlg!!.dismiss()
                        // Cleared only when the dialog was showing; a dialog that is not showing
                        // keeps its reference.
                        mUpdateDlg = null
                    }
                }
            }
        }
    }

    fun initViewModel() {
        viewModel = ViewModelProvider(this).get(ValleRelViewModel::class.java)
        viewModel.initBySystemConfig(this)
    }

    fun initOrientation() {
        var requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        // Orientation stays unspecified only when the display is folding-open or a tablet and
        // isFoldDevice is false; every other case, fold devices included, is locked to portrait.
        if (
            (DisplayUtils.isFoldingModeOpen(this) || DisplayUtils.isTablet())
            && !DisplayUtils.isFoldDevice()
        ) {
            UxLog.debugWithException("Color", "BaseColorActivity", "initOrientation: fold-device open mode, ORIENTATION_UNSPECIFIED")
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            UxLog.debugWithException("Color", "BaseColorActivity", "initOrientation: SCREEN_ORIENTATION_PORTRAIT")
        }
        this.requestedOrientation = requestedOrientation
    }

    fun showColorUpdateDialog() {
        mUpdateDlg = AlertDialogBuilder(this).setTitle(
            R.string.ux_color_dialog_title_upgrade
        )
            .setMessage(R.string.ux_color_dialog_message_upgrade)
            .setPositiveButton(R.string.ux_color_dialog_button_upgrade_yes) { _, _ ->
                ValleRelThreadUtil.instance.runOnBackground {
                    // Off the UI thread: the scheduled update job is cancelled first, then staged
                    // files are copied from temp over the live directory and temp is emptied.
                    ValleRelUpdateManager.cancelValleRelUpdateJob(this@BaseColorActivity)

                    FileUtils.copyDirectory(
                        "/data/oplus/uxres/vallerel/temp",
                        "/data/oplus/uxres/vallerel"
                    )
                    ValleRelFileUtil.deleteFilesInDir("/data/oplus/uxres/vallerel/temp")

                    // State 5 marks the update as applied, the same value checkResourceState
                    // writes after state 4.
                    Settings.System.putInt(
                        contentResolver,
                        "KeyValleRelResourceState",
                        5
                    )

                    // The staged version moves from System to Global settings; if no temp version
                    // was stored, -1 is written.
                    val versionCode = Settings.System.getInt(
                        contentResolver,
                        "ValleRelOnlineTempVersion",
                        -1
                    )
                    Settings.Global.putInt(
                        contentResolver,
                        "ValleRelOnlineVersion",
                        versionCode
                    )

                    // Group colors are reloaded here on the background thread, before the UI step
                    // asks isGroupOnline.
                    viewModel.colorManager.loadGroupColor(this@BaseColorActivity)
                    runOnUiThread {
                        val config =
                            viewModel.configLiveData.value as ColorConfig? ?: return@runOnUiThread
                        if (config.isColorGroup) {
                            // Type becomes 3 when the group at themeIndex is online after the
                            // reload, else 0.
                            config.type =
                                if (viewModel.colorManager.isGroupOnline(config.themeIndex)) {
                                    3
                                } else {
                                    0
                                }
                            // Assigning the same mutated object still notifies the LiveData
                            // observers, which is how the new type takes effect.
                            viewModel.configLiveData.value = config
                        } else {
                            applyColorConfig()
                        }
                    }
                }
                // Dismissed at once on the UI thread, so the dialog closes before the background
                // copy finishes.
                mUpdateDlg?.dismiss()
            }.setNegativeButton(R.string.ux_color_dialog_button_upgrade_no) { _, _ ->
                Settings.System.putInt(
                    contentResolver,
                    "KeyValleRelResourceState",
                    3
                )
                // Declining leaves the temp files in place and sets state 3, which
                // checkResourceState does not act on.
                mUpdateDlg?.dismiss()
            }.create()
        mUpdateDlg?.show()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        UxLog.debugWithException("Color", "BaseColorActivity", "vallerel setting activity onConfigurationChanged")
        super.onConfigurationChanged(newConfig)
        val activityTHracker = ActivityTracker.getInstance()
        val diff = activityTHracker.getConfigDiff(newConfig)
        val shouldResetTheme = activityTHracker.isThemeChanged(newConfig)
        // The theme is reset when the tracker reports a theme change or when bit 0x80000 is set in
        // the config diff; the tracker and density are reapplied in every case.
        if (shouldResetTheme || (diff and 0x80000L) != 0L) {
            setTheme(StyleIds.styleRes)
            UxLog.debugWithException("Color", "BaseColorActivity", "shouldResetTheme")
        }
        activityTHracker.applyTo(this)
        DensityUtils.adjustDensity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initOrientation()
        DeviceCompat.setupActivity(this)
        window.setBackgroundDrawableResource(CommonResIdsB.windowBackground)
        // Must run before anything uses viewModel, such as the update dialog.
        initViewModel()
        DensityUtils.adjustDensity(this)
        ActivityTracker.getInstance().applyTo(this)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                UxLog.debugWithException("Color", "BaseColorActivity", "onKeyDown KEYCODE_BACK")
                finish()
                // Back is handled on key up and consumed, closing the activity; other keys go to
                // the superclass.
                return true
            }

            else -> super.onKeyUp(keyCode, event)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The home button finishes the activity, but the result still comes from the
            // superclass.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
