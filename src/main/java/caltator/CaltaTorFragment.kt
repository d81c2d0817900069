/*
 * Shows a settings screen with a blur preview and one switch, both backed by integers in
 * Settings.System. onCreate reads the stored value and a platform check before the base setup,
 * then bindPreferences passes them to the switch it finds by key. A tap goes through
 * onPreferenceChange, which marks the setting as user-changed, flips the switch state and writes 1
 * or 0. Resumes after the first re-read the setting, and the preview receives configuration
 * changes until it is unregistered from fold events on destroy.
 */
package caltator

import android.content.res.Configuration
import android.os.Bundle
import android.provider.Settings
import android.view.View

import androidx.preference.Preference

import com.garberex.appcompat.preference.COUISwitchPreference
import com.oplus.lordenor.blurSettings.CaltaTorPreviewPreference
import com.oplus.lordenor.common.PlatformLevelUtils
import com.oplus.lordenor.common.UxLog

import app.ui.base.BaseToolbarFragment

import res.StringResources
import res.StyleResources
import res.XmlResources

class CaltaTorFragment : BaseToolbarFragment(), Preference.OnPreferenceChangeListener {

    companion object {
        const val KEY_MATERIAL_BLUR_ENABLE = "system_material_blur_enable"
        const val KEY_BLUR_SWITCH_CHANGED_BY_USER = "system_material_blur_changed_by_user"

        /**
         * Used when the blur setting has never been written; it is static and mutable, so every
         * instance reads whatever value was last assigned.
         */
        @JvmField
        var defaultBlurEnable = 0
    }

    private var previewPreference :CaltaTorPreviewPreference? = null
    private var switchPreference : COUISwitchPreference? = null
    private var switchChecked = false
    private var switchEnabled = true
    /**
     * Lets onResume skip its first call, because onCreate has just read the setting.
     */
    private var firstResume = true

    override fun getTitle(): String {
        return getString(StringResources.material_blur_switch_title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        switchChecked = isBlurEnable()
        switchEnabled = PlatformLevelUtils.shouldUseCaltaTor(context)
        UxLog.debugWithException(
            "Common", "CaltaTorFragment",
            "onCreate: SwitchChecked=$switchChecked, SwitchEnable=$switchEnabled"
        )
        super.onCreate(savedInstanceState)
        // The preferences are found by key only after the base setup; if a key is missing, the
        // field stays null and every later safe call on it does nothing.
        bindPreferences()
    }

    override fun onDestroy() {
        super.onDestroy()
        previewPreference?.unregisterFoldStateListener()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(XmlResources.material_blur_preferences)
    }

    private fun bindPreferences() {
        previewPreference = findPreference(
            "key_material_blur_preview_pref"
        ) as CaltaTorPreviewPreference?
        switchPreference = findPreference("key_material_blur_switch_pref") as COUISwitchPreference?
        switchPreference?.apply {
            Q0(switchChecked)
        }
        switchPreference?.u0(switchEnabled)
        switchPreference?.setOnPreferenceChangeListener(this)
    }

    override fun onConfigurationChanged(config: Configuration) {
        super.onConfigurationChanged(config)
        previewPreference?.onConfigChanged(config)
    }

    private fun isBlurEnable(): Boolean {
        val enable = Settings.System.getInt(
            context?.contentResolver,
            KEY_MATERIAL_BLUR_ENABLE,
            defaultBlurEnable
        )
        UxLog.debugWithException("Common", "CaltaTorFragment", "isBlurEnable: $enable")
        // Only 1 counts as enabled, so any other stored value gives false; with the setting absent
        // and defaultBlurEnable at 0, this returns false.
        return enable == 1
    }

    private fun markChangedByUser() {
        val changedByUser = Settings.System.getInt(
            context?.contentResolver,
            KEY_BLUR_SWITCH_CHANGED_BY_USER,
            0
        )
        // Writes only while the marker is 0, so an existing non-zero value is left unchanged.
        if (changedByUser == 0) {
            Settings.System.putInt(
                context?.contentResolver,
                KEY_BLUR_SWITCH_CHANGED_BY_USER,
                1
            )
        }
    }

    private fun setBlurEnable(enable: Boolean) {
        UxLog.debugWithException("Common", "CaltaTorFragment", "setBlurEnable: $enable")
        Settings.System.putInt(
            context?.contentResolver,
            KEY_MATERIAL_BLUR_ENABLE,
            if(enable) 1 else 0
        )
    }

    //同步开关状态
    private fun syncSwitch() {
        switchPreference?.apply {
            Q0(isBlurEnable())
        }
    }

    override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
        // Runs for any preference using this listener, before its key is checked.
        markChangedByUser()
        UxLog.debugWithException(
            "Common",
            "CaltaTorFragment",
            "onPreferenceChange preference: $preference"
        )
        when (preference?.key) {
            "key_material_blur_switch_pref" -> {
                // The new state is the opposite of what P0 reports, so a null or false result
                // gives true; newValue is not read.
                val checked = switchPreference?.P0() != true
                switchPreference?.Q0(checked)
                setBlurEnable(checked)
            }
        }

        // Returning false tells the preference not to apply newValue itself, so the calls above
        // are the only update.
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        context?.setTheme(StyleResources.material_blur_theme)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        if(!firstResume) {
            syncSwitch()
        }
        firstResume = false
    }

}
