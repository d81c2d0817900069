/*
 * Presents a preferences screen for checking, downloading and managing language packs, driven by
 * state LiveData exposed by LanguageViewModel. onCreatePreferences inflates the XML and binds
 * every preference and listener. onViewCreated then looks up the plain views, and
 * onActivityCreated obtains the view model, shows the no-network view or the list, subscribes
 * state streams to preference summaries, starts the server checks and builds the data-usage
 * dialog. Clicks are dispatched by preference key, either to view-model downloads or to utility
 * and Router actions. Keys that match no fixed case are treated as language codes from the
 * dynamically built list.
 */
package app.ui.base

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.text.format.Formatter
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProviders
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.preference.COUIListPreference
import com.garberex.appcompat.preference.COUIPreference
import com.garberex.appcompat.preference.COUIPreferenceCategory
import com.oplus.lordenor.common.NetworkUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.language.LanguageArrayIds
import com.oplus.lordenor.language.LanguageStringIds
import com.oplus.lordenor.language.LanguageViewIds
import com.oplus.lordenor.language.LanguageXmlIds
import com.oplus.lordenor.language.model.DataState
import com.oplus.lordenor.language.viewmodel.LanguageViewModel
import app.ixvano.LanguageDataUtils
import app.ixvano.LanguageUtils
import app.router.Router

/**
 * Acts as the single change and click listener for every bound preference, so both callbacks
 * dispatch on the preference type or key rather than on the instance.
 */
class LanguageUpdateFragment : BaseToolbarFragment(), Preference.OnPreferenceChangeListener,
    Preference.OnPreferenceClickListener {

    companion object

    /**
     * The lateinit preference fields are assigned in bindPreferences, which runs from
     * onCreatePreferences before onActivityCreated reads them.
     */
    private lateinit var mPreferenceScreen: PreferenceScreen

    private lateinit var mPatchPreference: COUIPreference

    private lateinit var mDetailPreference: COUIPreference

    private lateinit var mNumberLanguagePreference: COUIPreference

    private lateinit var mChangeLanguagePreference: COUIPreference

    private lateinit var mInternalPackPreference: COUIPreference

    private lateinit var mDeletePackPreference: COUIPreference

    private lateinit var mOptionPreference: COUIListPreference

    private lateinit var mChannelPreference: COUIListPreference

    private lateinit var mEncodeListCategory: COUIPreferenceCategory

    private lateinit var mOthersPreference: Preference

    private lateinit var mViewModel: LanguageViewModel

    private lateinit var mValleRelPreference: Preference
    private lateinit var mColorChannelPreference: COUIListPreference


    /**
     * Assigned only at the end of onActivityCreated, after the network check has passed.
     */
    private lateinit var mRemindDialog: AlertDialog

    /**
     * Nullable because it is set in onViewCreated and may not be found in the layout;
     * restartIconAnimation checks it before use.
     */
    private var animationImage: ImageView? = null

    private fun bindPreferences() {
        // Each cast requires the key to exist in the inflated XML with that exact type; a missing
        // key makes findPreference return null and the cast throw.
        mPreferenceScreen = findPreference<Preference>("screen_compat_apps") as PreferenceScreen
        mPatchPreference = findPreference<Preference>("key_patch_pack") as COUIPreference
        mOptionPreference = findPreference<Preference>(getString(LanguageStringIds.optionKey)) as COUIListPreference
        mChannelPreference = findPreference<Preference>(getString(LanguageStringIds.channelKey)) as COUIListPreference
        mOthersPreference = findPreference<Preference>("key_others") as Preference
        mNumberLanguagePreference = findPreference<Preference>("key_number_language") as COUIPreference
        mChangeLanguagePreference = findPreference<Preference>("key_change_language") as COUIPreference
        mInternalPackPreference = findPreference<Preference>("key_internal_pack") as COUIPreference
        mDeletePackPreference = findPreference<Preference>("key_delete") as COUIPreference
        mDetailPreference = findPreference<Preference>("key_check_detail") as COUIPreference
        mEncodeListCategory = findPreference<Preference>("key_language_list") as COUIPreferenceCategory


        mPatchPreference.onPreferenceClickListener = this
        mOptionPreference.onPreferenceChangeListener = this
        mChannelPreference.onPreferenceChangeListener = this
        mNumberLanguagePreference.onPreferenceClickListener = this
        mChangeLanguagePreference.onPreferenceClickListener = this
        mInternalPackPreference.onPreferenceClickListener = this
        mDeletePackPreference.onPreferenceClickListener = this
        mDetailPreference.onPreferenceClickListener = this
        mValleRelPreference = findPreference<Preference>("key_vallerel_test") as Preference
        mColorChannelPreference = findPreference<Preference>("key_vallerel_channel_mode") as COUIListPreference
        mColorChannelPreference.onPreferenceChangeListener = this

        // Unlike the keys above, these two use safe calls, so their absence from the XML is
        // tolerated.
        findPreference<COUIPreference>("key_vallerel_update")
            ?.onPreferenceClickListener = this
        findPreference<COUIPreference>("key_vallerel_reset")
            ?.onPreferenceClickListener = this

        // Must run after the lookups above because it writes values and summaries into the bound
        // list preferences.
        refreshPreferenceValues()


    }

    /**
     * Maps one emitted DataState to a summary on the given preference, so the same method serves
     * every stream registered in observeState.
     */
    private fun updatePreferenceSummary(
        preference: COUIPreference,
        fragment: LanguageUpdateFragment,
        liveData: LiveData<DataState>,
        dataState: DataState?
    ) {
        // Any state not listed, including a null value, falls to the empty else branch and leaves
        // the summary unchanged.
        when (dataState) {
            DataState.NO_NETWORK -> {
                preference.S0(fragment.getString(LanguageStringIds.noNetwork))
            }
            DataState.CHECK_START -> {
                preference.S0(fragment.getString(LanguageStringIds.checking))
            }
            DataState.DOWNLOAD_START -> {
                preference.S0(fragment.getString(LanguageStringIds.updating))
            }
            DataState.UPDATE_START -> {
                preference.S0(fragment.getString(LanguageStringIds.updating))
            }
            DataState.UPDATE_FINISH -> {
                preference.S0(fragment.getString(LanguageStringIds.updateFinished))
                // Always writes to the patch preference, whichever stream delivered UPDATE_FINISH.
                fragment.mPatchPreference.summary = LanguageDataUtils.patchPublishTime
            }
            DataState.NEED_TO_UPDATE -> {
                // The new-language stream shares the number-language preference, so the stream is
                // compared here to decide between rebuilding the language list and writing a
                // summary.
                if (liveData == mViewModel.mNewCodeState) {
                    fragment.addEncodeItems()
                } else {
                    preference.S0(fragment.getString(LanguageStringIds.needUpdate));
                }
            }
            DataState.NEW_VERSION -> {
                preference.S0(fragment.getString(LanguageStringIds.newVersion))
            }
            DataState.DOWNLOAD_FAIL -> {
                preference.S0(fragment.getString(LanguageStringIds.downloadFailed))
            }
            DataState.NO_RESOURCE -> {
                preference.S0(fragment.getString(LanguageStringIds.noResource))
            }
            else -> {
            }
        }
    }

    override fun getTitle(): String {
        return getString(LanguageStringIds.title);
    }

    /**
     * Rebuilds the language-list category from the current new-language list; it runs on every
     * onResume and whenever the new-language stream reports NEED_TO_UPDATE.
     */
    fun addEncodeItems() {
        // Clearing first keeps repeated calls from stacking duplicate entries; if the list is
        // null, the category stays empty and its visibility is not changed.
        mEncodeListCategory.removeAll()
        Log.d("LanguageUpdate", "addEncodeItem: ${LanguageDataUtils.getNewLanguageList(requireContext())}")
        val localeList = LanguageDataUtils.getNewLanguageList(requireContext())
        localeList?.let {
            mEncodeListCategory.isVisible = true
            for (item in it) {
                // "kea_CV" is handled by the number language preference
                if (item == "kea_CV") continue
                val preference = COUIPreference(context)
                preference.title = item
                // Using the language code as the key lets onPreferenceClick recognise the entry in
                // its fallback branch after the fixed keys.
                preference.key = item
                preference.onPreferenceClickListener = this
                mEncodeListCategory.addPreference(preference)
            }
        }
    }


    /**
     * Builds the cellular data warning shown before a patch download; only the positive button
     * starts work.
     */
    private fun initRemindDialog() {
        mRemindDialog = COUIAlertDialogBuilder(requireContext())
            .setTitle(LanguageStringIds.dataRemind)
            .setNegativeButton(android.R.string.cancel, { dialog, which ->
                onCancelClick(dialog, which)
            })
            .setPositiveButton(
                LanguageStringIds.confirm,
                { dialog, which -> onConfirmClick(this, dialog, which) }
            )
            .setCancelable(false)
            .create()

    }

    /**
     * Re-checks the patch state at call time, so a confirm pressed after the state has changed
     * only logs.
     */
    fun downloadPatchPack() {
        if (mViewModel.mPatchState.value == DataState.NEED_TO_UPDATE) {
            mViewModel.downloadPatchPack()
        } else {
            UxLog.debugWithException("Language", "LanguageUpdate", "no need to downloadPatchPack")
        }
    }


    private fun onConfirmClick(fragment: LanguageUpdateFragment, dialog: DialogInterface, which: Int) {
        fragment.downloadPatchPack()
    }


    private fun onCancelClick(dialog: DialogInterface, which: Int) {

    }


    /**
     * Loads the saved option, channel and online-mode values into the three list preferences and
     * shows the matching entry through m1 when the value is found.
     */
    private fun refreshPreferenceValues() {
        val pres = context?.getSharedPreferences(
            "com.oplus.lordenor_preferences", Context.MODE_PRIVATE
        )
        // The infix or evaluates both package checks; the flag is true when either package is
        // installed, and it selects the entry arrays and the default value.
        val isCNVersion = LanguageUtils.isPackageInstalled(
            requireContext(), "com.android.incallui"
        ) or LanguageUtils.isPackageInstalled(requireContext(), "com.google.android.dialer")
        val entries = if (!isCNVersion) {
            context?.resources?.getStringArray(LanguageArrayIds.optionEntries)
        } else {
            context?.resources?.getStringArray(LanguageArrayIds.optionEntriesWithDialer)
        }
        val entryValues = if (!isCNVersion) {
            context?.resources?.getStringArray(LanguageArrayIds.optionValues)
        } else {
            context?.resources?.getStringArray(LanguageArrayIds.optionValuesWithDialer)
        }
        // With neither package installed and nothing stored, the option defaults to "2"; with
        // either package installed it defaults to "4".
        val channelValue = if (!isCNVersion) {
            pres?.getString(context?.getString(LanguageStringIds.optionKey), "2")
        } else {
            pres?.getString(context?.getString(LanguageStringIds.optionKey), "4")
        }
        mOptionPreference.also {
            it.entries = entries
            it.entryValues = entryValues
            it.value = channelValue
            // findIndexOfValue returns -1 when the stored value is not among the entry values, and
            // in that case m1 is skipped.
            val index = it.findIndexOfValue(channelValue)
            if (index != -1) {
                it.m1(it.entries[index])
            }
        }


        val channelOtaValue =
            pres?.getString(context?.getString(LanguageStringIds.channelKey), "1")
        // Unlike the option preference, this one keeps the entries and entry values from the XML.
        mChannelPreference.also {
            it.value = channelOtaValue
            val index = it.findIndexOfValue(channelOtaValue)
            if (index != -1) {
                it.m1(it.entries[index])
            }
        }

        // The integer system setting, defaulting to 1, is turned into a string so it can be
        // compared against the string entry values.
        val value =  Settings.System.getInt(requireActivity().contentResolver, "vallerel_online_mode", 1).toString()
        mColorChannelPreference.also {
            it.value = value
            val index = it.findIndexOfValue(value)
            if (index != -1) {
                it.m1(it.entries[index])
            }
        }
    }

    /**
     * Stopping before starting restarts the animated vector from its first frame; non-animated
     * drawables and a hidden or missing image are left alone.
     */
    private fun restartIconAnimation() {
        if (animationImage != null && animationImage!!.visibility == View.VISIBLE) {
            val drawable: Drawable? = animationImage?.drawable
            if (drawable is AnimatedVectorDrawable) {
                drawable.stop()
                drawable.start()
            }
        }
    }


    /**
     * Tying the observer to viewLifecycleOwner removes it when the view is destroyed, so this must
     * be called only while a view exists.
     */
    fun observeState(liveData: LiveData<DataState>, preference: COUIPreference) {
        liveData.observe(viewLifecycleOwner, { dataState ->
            updatePreferenceSummary(preference, this, liveData, dataState)
        })
    }

    private var listContainerView: View? = null
    private var noNetworkView: View? = null

    /**
     * Returning true lets the list preference persist newValue after the summary has been updated
     * here.
     */
    override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
        when (preference) {
            is COUIListPreference -> {

                val index = preference.findIndexOfValue(newValue.toString())
                preference.m1(preference.entries[index])

                // Only the online-mode list is mirrored into the system setting, as an integer,
                // which refreshPreferenceValues reads back.
                if (preference.key == "key_vallerel_channel_mode") {
                    Settings.System.putInt(   requireContext().contentResolver, "vallerel_online_mode", newValue.toString().toInt()
                    )
                }
            }
        }
        return true
    }

    override fun onPreferenceClick(preference: Preference?): Boolean {
        when (preference?.key) {
            "key_patch_pack" -> {
                if (mViewModel.mPatchState.value != DataState.NEED_TO_UPDATE) {
                    UxLog.debugWithException("Language", "LanguageUpdate", "no need to downloadNewLanguagePack")
                    return true
                }
                // On a cellular connection the user is asked through the dialog; otherwise the
                // download starts at once.
                if (NetworkUtils.isCellularConnected(requireContext())) {
                    val size = LanguageDataUtils.patchSize
                    // When no patch size is known, the dialog keeps the title it was built with,
                    // without the formatted size.
                    if (!TextUtils.isEmpty(size)) {
                        // patchSize is a byte count in text form; Formatter turns it into a
                        // localized readable size for the title.
                        val sizeStr = Formatter.formatFileSize(
                            requireContext(),
                            java.lang.Long.valueOf(size)
                        )
                        val title = requireContext().getString(
                            LanguageStringIds.dataRemind, sizeStr
                        )
                        mRemindDialog.setTitle(title)
                    }
                    mRemindDialog.show()
                } else {
                    downloadPatchPack()
                }
                return true
            }
            "key_number_language" -> {
                // Downloads the pack for the code that addEncodeItems skips, so that code is
                // reachable only through this preference.
                if (mViewModel.mNumberCodeState.value == DataState.NEED_TO_UPDATE) {
                    mViewModel.downloadNewLanguagePack("kea_CV")
                } else {
                    UxLog.debugWithException("Language", "LanguageUpdate", "no need to downloadNewLanguagePack")
                }
                return true
            }
            "key_internal_pack" -> {
                if (mViewModel.mInterPackState.value == DataState.NEED_TO_UPDATE) {
                    mViewModel.downloadInternalPack()
                } else {
                    UxLog.debugWithException("Language", "LanguageUpdate", "no need to downloadInternalPack")
                }
                return true
            }
            "key_delete" -> {
                // Deletes the on-device pack directory and resets the stored patch version to 0.
                LanguageUtils.deleteLanguagePack(requireContext(), "/data/oplus/language")
                LanguageDataUtils.setPatchVersion(requireContext(), 0)
                return true
            }
            "key_change_language" -> {
                LanguageUtils.switchToKeaLocale()
                return true
            }
            "key_check_detail" -> {
                LanguageUtils.checkOverlayPackages(
                    requireContext(), "/data/oplus/language"
                )
                return true
            }
            "key_vallerel_update" -> {
                // Passes 2 * 60 * 1000L, which is 120000 milliseconds or two minutes, along with a
                // true flag to the routed task.
                Router.route(
                    "ux_color/auto_check/schedule_check_task",
                    requireContext(), 2 * 60 * 1000L, true
                )
                return true
            }

            "key_vallerel_reset" -> {
                Router.route("ux_color/notification/cancel_all_notify", requireContext())
                // Writes -1 to the global online-version setting and 0 to the system
                // resource-state setting between the Router calls.
                Settings.Global.putInt(
                    requireContext().contentResolver, "ValleRelOnlineVersion", -1
                )
                Settings.System.putInt(
                    requireContext().contentResolver, "KeyValleRelResourceState", 0)
                Router.route("ux_color/color_update_manager/cancel_update_job", requireContext())
                Router.route("ux_color/file_util/delete_download_files")
                return true
            }
        }

        // Reached only for keys that matched no fixed case above, which in practice are the
        // language-code entries added by addEncodeItems.
        val list = LanguageDataUtils.getNewLanguageList(requireContext())

        // A null preference yields an empty key, which is looked up in the list like any other
        // code.
        val code = preference?.key ?: ""
        if (list?.contains(code) == true) {
            // A code whose pack is already present is not downloaded again.
            if (LanguageUtils.hasLanguagePack(code)) {
                UxLog.debugWithException("Language", "LanguageUpdate", "encodeExists return")
                return true
            }
            mViewModel.downloadNewLanguagePack(code)
        }

        return true
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoping the view model to this fragment keeps the same instance and its LiveData across
        // configuration changes.
        mViewModel = ViewModelProviders.of(this).get(LanguageViewModel::class.java)
        // Without a network the method returns early, so no observers are registered, no checks
        // start and the remind dialog is not built.
        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            noNetworkView?.visibility = View.VISIBLE
            listContainerView?.visibility = View.GONE
            return
        } else {
            noNetworkView?.visibility = View.GONE
            listContainerView?.visibility = View.VISIBLE
        }
        val startMode =  activity?.intent?.getStringExtra("start_mode")
        // The engineer_mode extra turns on test mode before the check below, so launching with it
        // keeps the test-only preferences.
        if ("engineer_mode" == startMode) {
            LanguageDataUtils.enableTestMode(requireContext())
        }
        if (!LanguageDataUtils.isTestMode(requireContext())) {
            // Outside test mode the "others" and vallerel entries are removed from the screen.
            mPreferenceScreen.removePreference(mOthersPreference)
            mPreferenceScreen.removePreference(mValleRelPreference)
        }
        // Observers are registered before the check calls so that their results reach the
        // summaries; the new-language and number-language streams share one preference.
        observeState(mViewModel.mPatchState, mPatchPreference)
        observeState(mViewModel.mNumberCodeState, mNumberLanguagePreference)
        observeState(mViewModel.mInterPackState, mInternalPackPreference)
        observeState(mViewModel.mNewCodeState, mNumberLanguagePreference)

        mViewModel.checkPatchInfo()
        mViewModel.checkLanguageList()
        mViewModel.checkInternalPack()
        LanguageUtils.logLocalLanguagePackInfo()
        UxLog.debugWithException(
            "Language", "LanguageUpdate",
            "getInterPackVersion: ${LanguageUtils.getLanguagePackVersion(context)}"
        )
        initRemindDialog()
    }

    /**
     * Each resume restarts the icon animation and rebuilds the language list, so the list reflects
     * packs that changed while the screen was in the background.
     */
    override fun onResume() {
        super.onResume()
        restartIconAnimation()
        addEncodeItems()
    }

    /**
     * Runs before onActivityCreated, so these views are already looked up when their visibility is
     * toggled there.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState);
        this.animationImage = view.findViewById<ImageView>(LanguageViewIds.animationImage)
        this.noNetworkView = view.findViewById<View>(LanguageViewIds.noNetworkView)
        // Uses the framework list container, which onActivityCreated hides when there is no
        // network.
        this.listContainerView =
            view.findViewById<View>(
                android.R.id.list_container
            )

    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)
        // The XML must be added before bindPreferences, whose lookups depend on the inflated keys.
        addPreferencesFromResource(
            LanguageXmlIds.languagePreferences
        )
        bindPreferences()
    }
}
