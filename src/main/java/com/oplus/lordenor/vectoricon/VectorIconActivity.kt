/*
 * Shows a screen where the stroke width of a set of preview icons is set with a seek bar or left
 * to an adaptive mode, then saved on confirm. onCreate first overrides the resource display
 * metrics. It then scales the stroke limits by the device's stable density, loads the working
 * config and wires up the views. The seek bar, switch and restore handlers all edit the single
 * mutable config and redraw every preview view through applyStrokeWidth. The confirm button writes
 * the config through VectorConfigStore only when it differs from the loaded copy, and finish or
 * the back key put the original display metrics back.
 */
package com.oplus.lordenor.vectoricon

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.garberex.appcompat.button.COUIButton
import com.oplus.lordenor.R
import com.garberex.appcompat.seekbar.COUISeekBar
import com.oplus.lordenor.common.DeviceCompat
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.common.NavigationBarUtils
import com.oplus.lordenor.common.R as CommonR
import com.oplus.lordenor.common.ResourceUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.vectoricon.view.CustomVectorView
import databinding.ActivityVectorIconBinding
import model.VectorConfig
import store.VectorConfigStore
import tracker.ActivityTracker

class VectorIconActivity : AppCompatActivity() {
    private lateinit var binding: ActivityVectorIconBinding

    /**
     * Display metrics as they were before adjustDensity replaced them. Zero means nothing was
     * recorded, and finish and onKeyDown then leave the metrics alone.
     */
    private var previousDensity = 0f
    private var previousDensityDpi = 0
    /**
     * Working copy edited by the UI. savedConfig is the stored copy it is compared against on
     * confirm, and it is read when adaptive mode is switched on.
     */
    private var config: VectorConfig? = null
    private var savedConfig: VectorConfig? = null

    private lateinit var vectorViewList: Array<CustomVectorView>

    /**
     * Unscaled starting values. scaleForDensity rewrites all four in onCreate, so seekBarMax ends
     * up as (strokeEnd - strokeStart) * 5 rather than 11.
     */
    private var seekBarMax = 11
    private var strokeStart = 1
    private var strokeEnd = 12
    private var defaultStroke = 8
    /**
     * Indexes line up with vectorViewList in setupViews, and the first and last entries share the
     * same path string.
     */
    private val pathIds = arrayOf(
        R.string.vector_path_arrow,
        R.string.vector_path_add,
        R.string.vector_path_more,
        R.string.vector_path_share,
        R.string.vector_path_copy,
        R.string.vector_path_delete,
        R.string.vector_path_more
    )

    /**
     * Maps seek bar progress to the config's stroke width at five progress steps per width unit,
     * and keeps the default hint and restore button in step with it.
     */
    class SeekBarListener(private val seekBar: COUISeekBar, private val activity: VectorIconActivity) :
        COUISeekBar.i_2 {

        // Acts only for the stroke seek bar: when the width still equals the default, it shows the
        // restore button and hides the hint.
        override fun f(bar: COUISeekBar) {
            if (bar == seekBar) {
                val config = activity.config
                if (config!!.strokeWidth == activity.defaultStroke) {
                    activity.updatePreviewVisibility(false)
                }
            }
        }

        override fun c(bar: COUISeekBar) {
            val config = activity.config
            // The hint is shown exactly when the width is back at the default.
            activity.updatePreviewVisibility(config!!.strokeWidth == activity.defaultStroke)
            activity.updateButtonText()
        }

        override fun e(bar: COUISeekBar, progress: Int, fromUser: Boolean) {
            if (bar == seekBar) {
                val config = activity.config
                config!!.let {
                    // Integer division: progress 37 with strokeStart 1 gives width 1 + 7 = 8, and
                    // every progress from 35 to 39 maps to 8.
                    it.strokeWidth = activity.strokeStart + progress / 5
                    activity.applyStrokeWidth(it.strokeWidth)
                }
            }
        }
    }

    private fun setupViews() {
        setSupportActionBar(binding.toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        // Pads the toolbar down by the status bar height, since onCreate makes the status bar
        // immersive.
        DeviceCompat.getStatusBarHeight(this).also {
            binding.toolbar.setPadding(0, it, 0, 0)
        }

        with(binding.settingsLayout) {
            adaptiveSwitch.apply {
                // The switch takes no clicks of its own; switchRow's listener toggles it, so the
                // row is the only click target.
                isChecked = config!!.adaptiveMode == 1
                isClickable = false
                isFocusable = false
            }

            updateButtonText()
            confirmButton.apply {
                // Tablets take the side padding from a resource looked up by name, and other
                // devices use the common module's dimension.
                val resId = if (DisplayUtils.isTablet()) {
                    ResourceUtils.getIdentifier("oplus_setting_padding_left", context, "dimen")
                } else {
                    CommonR.dimen.setting_padding_left
                }
                resources.getDimensionPixelSize(resId).also {
                    setPadding(it, 0, it, 0)
                }
                setOnClickListener { onResetClick(this, this@VectorIconActivity, it) }
            }

            switchRow.setOnClickListener { onSwitchClick(this@VectorIconActivity, it) }

            // The hint and the restore button are mutually exclusive: adaptive mode or a default
            // width shows the hint, and any other width shows the restore button.
            defaultHint.apply {
                if (config!!.adaptiveMode == 1) {
                    visibility = View.VISIBLE
                    restoreButton.visibility = View.GONE
                } else {
                    if (config!!.strokeWidth == defaultStroke) {
                        visibility = View.VISIBLE
                        restoreButton.visibility = View.GONE
                    } else {
                        visibility = View.GONE
                        restoreButton.visibility = View.VISIBLE
                    }
                }
            }

            restoreButton.setOnClickListener { onRestoreClick(this@VectorIconActivity, it) }
        }

        with(binding.vectorIconPreviewLayout) {
            vectorViewList = arrayOf(
                vectorArrow,
                vectorAdd,
                vectorMore,
                vectorShare,
                vectorCopy,
                vectorDelete,
                vectorBottomMore
            )
        }

        vectorViewList.forEachIndexed { index, view ->
            if (index == 0) {
                // Only the first view gets the extra true flag.
                view.setPathData(getString(pathIds[index]), true)
            } else {
                view.setPathData(getString(pathIds[index]))
            }
            // Views receive half the config width, so width 8 is drawn as 4.0f.
            view.setStrokeWidth(config!!.strokeWidth * 1.0f / 2)
            vectorViewList[index].invalidate()
        }

        with(binding.settingsLayout.strokeSeekBar) {
            max = seekBarMax
            // Inverse of the listener's mapping: width 8 with strokeStart 1 gives progress 35.
            progress = (config!!.strokeWidth - strokeStart) * 5
            // Adaptive mode locks the seek bar; only setAdaptiveEnabled turns it back on.
            if (config!!.adaptiveMode == 1) {
                isEnabled = false
            }
            setOnSeekBarChangeListener(SeekBarListener(this, this@VectorIconActivity))
        }
    }

    private fun initConfig(savedInstanceState: Bundle?) {
        // Must run after scaleForDensity, because a zero width falls back to the scaled
        // defaultStroke. A saved instance state wins over the stored config, so a recreated
        // activity keeps edits that were never saved.
        savedConfig = VectorConfigStore.load(this)
        config = if (savedInstanceState != null) {
            VectorConfig(
                savedInstanceState.getInt(SHARED_PREF_KEY_VECTOR_SEEK_BAR_VALUE),
                savedInstanceState.getInt(SHARED_PREF_KEY_VECTOR_ADAPTIVE)
            )
        } else {
            // Copying keeps UI edits away from savedConfig, which hasChangedFrom later compares
            // against.
            savedConfig?.copy()
        }
        config!!.apply {
            if (adaptiveMode == 0) {
                // A zero width is replaced only outside adaptive mode.
                if (strokeWidth == 0) {
                    strokeWidth = defaultStroke
                }
            }
        }
        UxLog.logWithException(TAG_VECTOR_ICON, TAG, "build vector config system: ${savedConfig?.toString()}, app: ${config?.toString()}")
    }

    private fun scaleForDensity() {
        // Example: a stable density of 640 gives a factor of 1.333. defaultStroke becomes 11 (8 *
        // 1.333 + 0.5 = 11.17), strokeStart 1 (1.83), strokeEnd 16 (16.5) and seekBarMax (16 - 1)
        // * 5 = 75. At 480 the factor is 1 and seekBarMax is 55.
        val density = DisplayMetrics.DENSITY_DEVICE_STABLE * 1.0f / 480
        defaultStroke = (defaultStroke * density + 0.5f).toInt()
        strokeStart = (strokeStart * density + 0.5f).toInt()
        strokeEnd = (strokeEnd * density + 0.5f).toInt()
        seekBarMax = (strokeEnd - strokeStart) * 5
        UxLog.logWithException(TAG_VECTOR_ICON, TAG,
            "defaultStroke = $defaultStroke, mStrokeStart = $strokeStart, mSeekBarMax = $seekBarMax")
    }

    override fun finish() {
        // Restores the metrics that adjustDensity replaced. The home button and the confirm
        // handler both end here.
        if (previousDensity > 0 && previousDensityDpi > 0) {
            resources.displayMetrics.apply {
                density = previousDensity
                densityDpi = previousDensityDpi
            }
        }
        super.finish()
    }

    /**
     * Overwrites the shared resources' DisplayMetrics with the configuration's densityDpi, with
     * density set to dpi / DENSITY_DEFAULT, so 420 dpi gives 2.625. On recreation the previous
     * values come from the bundle, because the live metrics may already hold the overridden ones.
     */
    private fun adjustDensity(savedInstanceState: Bundle?) {
        resources.displayMetrics.apply {
            if (savedInstanceState != null) {
                previousDensity = savedInstanceState.getFloat(PREVIOUS_DENSITY)
                previousDensityDpi = savedInstanceState.getInt(PREVIOUS_DENSITY_DPI)
            } else {
                previousDensity = density
                previousDensityDpi = densityDpi
            }
            val densityDpiValue = resources.configuration.densityDpi
            densityDpi = densityDpiValue
            density = densityDpiValue * 1.0f / DisplayMetrics.DENSITY_DEFAULT
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityTracker.getInstance().track(this)
        NavigationBarUtils.applyImmersiveStatusBar(this)

        val bgColor = if (DisplayUtils.isTablet()) {
            ResourceUtils.getIdentifier("oplus_setting_background_color", this, "color")
        } else {
            CommonR.color.setting_background_color
        }
        window.setBackgroundDrawableResource(bgColor)

        // Runs before setContentView so that inflation uses the replaced metrics. scaleForDensity,
        // initConfig and setupViews must keep this order, since each reads what the one before it
        // sets.
        adjustDensity(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_vector_icon)
        scaleForDensity()
        initConfig(savedInstanceState)
        setupViews()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Pressing back also restores the original metrics before the default handling closes the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && previousDensity > 0 && previousDensityDpi > 0) {
            resources.displayMetrics.apply {
                density = previousDensity
                densityDpi = previousDensityDpi
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Goes through finish so the metrics are restored; the item is still passed on to the
            // superclass.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the working config and the original metrics, which initConfig and adjustDensity
        // read back after recreation.
        super.onSaveInstanceState(outState)
        config!!.run {
            outState.apply {
                putInt(SHARED_PREF_KEY_VECTOR_SEEK_BAR_VALUE, strokeWidth)
                putInt(SHARED_PREF_KEY_VECTOR_ADAPTIVE, adaptiveMode)
                putFloat(PREVIOUS_DENSITY, previousDensity)
                putInt(PREVIOUS_DENSITY_DPI, previousDensityDpi)
            }
        }
    }

    /**
     * Turning adaptive mode on stashes the manual width in vector_preference. It then shows the
     * stored width if the stored config was adaptive, and VectorConfigStore's default otherwise.
     * Turning it off reads the stash back, falling back to defaultStroke. Either way the previews
     * and seek bar are resynced, and adaptive mode always shows the hint.
     */
    private fun setAdaptiveEnabled(isEnabled: Boolean) {
        val spf = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE)
        if (isEnabled) {
            spf.edit().putInt(SHARED_PREF_KEY_VECTOR_SEEK_BAR_VALUE, config!!.strokeWidth).apply()
            if (savedConfig!!.adaptiveMode == 1) {
                config!!.strokeWidth = savedConfig!!.strokeWidth
            } else {
                config!!.strokeWidth = VectorConfigStore.defaultStrokeWidth()
            }
            binding.settingsLayout.strokeSeekBar.isEnabled = false
            config!!.adaptiveMode = 1
        } else {
            config!!.adaptiveMode = 0
            config!!.strokeWidth = spf.getInt(SHARED_PREF_KEY_VECTOR_SEEK_BAR_VALUE, defaultStroke)
            binding.settingsLayout.strokeSeekBar.isEnabled = true
        }
        applyStrokeWidth(config!!.strokeWidth)
        binding.settingsLayout.strokeSeekBar.progress = (config!!.strokeWidth - strokeStart) * 5
        val visible = isEnabled || config!!.strokeWidth == defaultStroke
        updatePreviewVisibility(visible)
    }

    private fun updateButtonText() {
        // Puts back the normal label, which onResetClick replaces with the clicked text.
        binding.settingsLayout.confirmButton.text = getString(R.string.vector_icon_button_text)
    }

    /**
     * true shows the default hint and hides the restore button; false does the reverse.
     */
    private fun updatePreviewVisibility(visible: Boolean) {
        if (visible) {
            binding.settingsLayout.defaultHint.visibility = View.VISIBLE
            binding.settingsLayout.restoreButton.visibility = View.GONE
        } else {
            binding.settingsLayout.restoreButton.visibility = View.VISIBLE
            binding.settingsLayout.defaultHint.visibility = View.GONE
        }
    }

    /**
     * Applies the same halving as setupViews to every preview view and redraws each one.
     */
    private fun applyStrokeWidth(strokeWidth: Int) {
        for (view in vectorViewList) {
            view.setStrokeWidth(strokeWidth * 1.0f / 2)
            view.invalidate()
        }
    }

    companion object {
        private const val TAG_VECTOR_ICON = "VectorIcon"
        private const val TAG = "VectorSettingActivity"
        private const val SHARED_PREF_NAME = "vector_preference"
        private const val SHARED_PREF_KEY_VECTOR_SEEK_BAR_VALUE = "vector_seek_bar_value"
        private const val SHARED_PREF_KEY_VECTOR_ADAPTIVE = "is_vector_adaptive"
        private const val PREVIOUS_DENSITY = "previous_density"
        private const val PREVIOUS_DENSITY_DPI = "previous_density_dpi"

        private fun onRestoreClick(activity: VectorIconActivity, view: View) {
            // Does nothing when the width is already the default. Otherwise it sets the default
            // and resyncs the views, the seek bar and the hint.
            if (activity.config!!.strokeWidth != activity.defaultStroke) {
                activity.config!!.strokeWidth = activity.defaultStroke
                activity.applyStrokeWidth(activity.config!!.strokeWidth)
                activity.binding.settingsLayout.strokeSeekBar.progress =
                    (activity.config!!.strokeWidth - activity.strokeStart) * 5
                activity.binding.settingsLayout.defaultHint.visibility = View.VISIBLE
                activity.binding.settingsLayout.restoreButton.visibility = View.GONE
            }
        }
        private fun onSwitchClick(activity: VectorIconActivity, view: View) {
            with(activity.binding.settingsLayout.adaptiveSwitch) {
                setTactileFeedbackEnabled(true)
                // Toggles first, so isChecked already holds the new state that is passed on.
                toggle()
                activity.setAdaptiveEnabled(isChecked)
                activity.updateButtonText()
            }
        }
        private fun onResetClick(button: COUIButton, activity: VectorIconActivity, view: View) {
            // Swaps the label at once. After 100 ms it persists the config only if it differs from
            // savedConfig, then finishes, which also restores the display metrics.
            button.text = button.resources.getText(R.string.vector_icon_button_clicked_text)
            button.postDelayed(
                {
                    if (activity.config!!.hasChangedFrom(activity.savedConfig!!)) {
                        VectorConfigStore.save(activity, activity.config!!)
                    }
                    activity.finish()
                }, 100
            )
        }
    }
}
