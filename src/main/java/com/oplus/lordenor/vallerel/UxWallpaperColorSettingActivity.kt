/*
 * Hosts a ValleRelSettingPanel dialog on an activity whose only job is to return the user's colour
 * choice to its caller. onCreate shows the panel at once. A main-thread coroutine loads the
 * starting colour state from the intent extras into ValleRelViewModel and then refreshes the
 * panel. Closing the panel, by the user or by a configuration change, copies the view model's
 * values back into the same intent, sets RESULT_OK and finishes.
 */
package com.oplus.lordenor.vallerel

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.oplus.lordenor.common.DensityUtils
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.vallerel.ValleRelSettingProvider.Companion.CATEGORY_KEY
import com.oplus.lordenor.vallerel.ValleRelSettingProvider.Companion.CUSTOM_COLOR_KEY
import com.oplus.lordenor.vallerel.ValleRelSettingProvider.Companion.INDEX_KEY
import com.oplus.lordenor.vallerel.ValleRelSettingProvider.Companion.SELF_COLOR_KEY
import com.oplus.lordenor.vallerel.ValleRelSettingProvider.Companion.TWO_TONE_KEY
import com.oplus.lordenor.vallerel.ValleRelSettingProvider.Companion.WALLPAPER_TYPE_KEY
import com.oplus.lordenor.vallerel.view.ValleRelPickController
import com.oplus.lordenor.vallerel.viewmodel.ValleRelViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UxWallpaperColorSettingActivity : AppCompatActivity() {
    /**
     * Holds the compact-window-and-fold-open result taken in onCreate, which
     * onConfigurationChanged compares against.
     */
    private var lastNightMode = false
    private var lastUiMode: Int = 0

    private val viewModel by lazy {
        ViewModelProvider(this)[ValleRelViewModel::class.java]
    }

    private val mainDialog by lazy {
        ValleRelSettingPanel(this, viewModel)
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        val nightMode = DisplayUtils.isCompactWindow(this) && DisplayUtils.isFoldingModeOpen(this)
        val uiMode = resources.configuration.uiMode
        // A change in either value closes the panel rather than redrawing it, and the dismiss
        // listener then returns the current choice and finishes the activity.
        if (lastNightMode != nightMode || lastUiMode != uiMode) {
            lastNightMode = nightMode
            mainDialog.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Or-ing keeps the flags already set on the decor view and adds sticky immersive mode with
        // the navigation bar hidden.
        window?.decorView?.apply {
            systemUiVisibility = (window?.decorView?.systemUiVisibility ?: 0) or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
        DensityUtils.adjustDensity(this)
        lastNightMode = DisplayUtils.isCompactWindow(this) && DisplayUtils.isFoldingModeOpen(this)
        lastUiMode = resources.configuration.uiMode
        // Dispatchers.Main posts this block instead of running it inline, so show() at the end of
        // onCreate runs first and refreshPanel later fills the visible panel.
        CoroutineScope(Dispatchers.Main).launch {
            val primaryColor = viewModel.colorManager.getPrimaryColor(this@UxWallpaperColorSettingActivity)
            val wallpaperType = intent.getIntExtra(WALLPAPER_TYPE_KEY, 2)
            val category = intent.getIntExtra(CATEGORY_KEY, 0)
            val index = intent.getIntExtra(INDEX_KEY, 0)
            val customColor = intent.getIntExtra(CUSTOM_COLOR_KEY, 0)
            // Without a colour array extra, five copies of the primary colour serve as the
            // starting palette.
            val selfColors = intent.getIntArrayExtra(SELF_COLOR_KEY) ?: intArrayOf(
                primaryColor, primaryColor, primaryColor,
                primaryColor, primaryColor
            )
            val twoTone = intent.getIntExtra(TWO_TONE_KEY, 0)
            viewModel.initByWallpaper(
                this@UxWallpaperColorSettingActivity, wallpaperType,
                intent.data, category, index, twoTone, customColor, selfColors
            )
            mainDialog.refreshPanel()
        }

        // The choice is written back under the same keys read above, so the caller reads the
        // result with the same constants.
        mainDialog.setOnDismissListener {
            intent.putExtra(CATEGORY_KEY, viewModel.configLiveData.value?.type)
            intent.putExtra(INDEX_KEY, viewModel.configLiveData.value?.themeIndex)
            intent.putExtra(CUSTOM_COLOR_KEY, viewModel.colorManager.getCustomColor())
            intent.putExtra(SELF_COLOR_KEY, viewModel.colorManager.getAllWallpaperColors())
            // The boolean goes out as 1 or 0 because TWO_TONE_KEY is read as an int.
            intent.putExtra(TWO_TONE_KEY, if (viewModel.twoTone) 1 else 0)
            setResult(Activity.RESULT_OK, intent)
            finish()
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, 0, 0)
        }

        // Only on tablets does showing the panel set resultLiveData to true and reset
        // ValleRelPickController.
        if (DisplayUtils.isTablet()) {
            mainDialog.setOnShowListener {
                viewModel.resultLiveData.value = true
                ValleRelPickController.reset()
            }
        }

        mainDialog.show()
        overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, 0, 0)
    }
}
