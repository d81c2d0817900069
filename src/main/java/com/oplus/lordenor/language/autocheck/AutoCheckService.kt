/*
 * Runs the periodic language check that AutoCheckManager schedules. onStartJob starts a CheckTask
 * only when a network is available. The task holds a wake lock, fetches the language list and
 * checks for a patch on a background thread. Back on the main thread it applies the user's
 * auto-download option, finishes the job and schedules the next run from the decentralize round
 * and offset. Depending on the option and the connection, it either starts a download or shows an
 * overlay reminder dialog, whose check box stores a flag that suppresses later reminders.
 */
package com.oplus.lordenor.language.autocheck

import android.annotation.SuppressLint
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.AsyncTask
import android.view.ContextThemeWrapper
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog

import dialog.DialogBuilder

import app.ixvano.DownloadUtils

import com.oplus.lordenor.common.NetworkUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.common.WakeLockManager
import com.oplus.lordenor.language.DataRepository
import com.oplus.lordenor.language.LanguageResIdsE
import com.oplus.lordenor.language.LanguageStringIds
import com.oplus.lordenor.language.ui.LanguageUpdateActivity

import compat.WindowFlagUtils

import java.lang.ref.WeakReference

/**
 * 轮询服务
 */
class AutoCheckService : JobService() {

    companion object {
        private const val mLanguageTAG = "Language"

        private const val mTAG = "AutoCheckService"
    }

    /**
     * onStartJob 如果返回值是 false，那么系统假定这个方法返回时任务已经执行完毕
     * 如果返回 true，那么系统假定这个任务正要被执行
     */
    override fun onStartJob(jobParameters: JobParameters): Boolean {
        UxLog.d(mLanguageTAG, mTAG, "AutoCheckService: onStartJob")
        val result: Boolean
        // Returning true keeps the job open until CheckTask calls jobFinished; the false path
        // neither runs the check nor calls AutoCheckManager.scheduleJob.
        if (NetworkUtils.isNetworkAvailable(this)) {
            val checkTask = CheckTask(this)
            checkTask.execute(jobParameters)
            result  = true
        } else {
            UxLog.e(mLanguageTAG, mTAG, "No connection on job: " + jobParameters.jobId)
            result = false
        }
        return result
    }

    /**
     * onStopJob 如果返回 true, 那么系统会重新调度这个被取消了的任务
     * 如果返回 false, 那么系统不会重新调度这个被取消了的任务
     */
    override fun onStopJob(jobParameters: JobParameters): Boolean {
        return false
    }

    @SuppressLint("StaticFieldLeak")
    class CheckTask(context: Context) : AsyncTask<JobParameters, Void, Boolean>() {

        companion object {
            private const val SHOW_DIALOG_REMIND_BACKGROUND = "show_dialog_remind_background"
        }

        /**
         * Assigned in onCheckFinished before handleAutoDownloadOption; the dialog methods read it,
         * so they may only run after that assignment.
         */
        private lateinit var mSharedPreferences: SharedPreferences
        /**
         * Written on the background thread in runCheck and read on the main thread in
         * onCheckFinished to finish the job.
         */
        private var mJobParameters: JobParameters? = null
        private var mDialog: AlertDialog? = null

        /**
         * Holds the value that WakeLockManager.acquire's callback hands back, which is later
         * passed to release; it stays -1 if the callback does not set it.
         */
        private var startId = -1

        private val mContextRef: WeakReference<Context> = WeakReference(context)

        override fun doInBackground(vararg params: JobParameters?): Boolean? {
            return runCheck(*params)
        }

        override fun onPostExecute(result: Boolean?) {
            onCheckFinished(result)
        }

        private fun runCheck(vararg params: JobParameters?): Boolean? {
            // A null result here means no wake lock was taken, and onCheckFinished then does
            // nothing.
            val context = mContextRef.get() ?: return null

            WakeLockManager.acquire(context, "AutoCheckService") {
                startId = it
            }
            // TaskParams 里面装的是我们在调度这个任务时候提供的各种参数
            mJobParameters = params[0]

            // The list result is discarded; only checkPatch's Boolean becomes the task result, and
            // true triggers the auto-download handling.
            DataRepository.getInstanceLazy().getLanguageList()
            return DataRepository.getInstanceLazy().checkPatch()
        }

        private fun onCheckFinished(result: Boolean?) {
            if (result != null) {
                val context = mContextRef.get() ?: return
                try {
                    mSharedPreferences = context.getSharedPreferences(
                        "com.oplus.lordenor_preferences",
                        Context.MODE_PRIVATE
                    )
                    if (result) {
                        // Check for update data success, automatic download
                        try {
                            handleAutoDownloadOption(context)
                        } catch (e: Exception) {
                            UxLog.e(mLanguageTAG, mTAG, "Auto download option error: $e")
                        }
                    }

                    // To finish job. true表示我们需要这个任务被重新调度
                    (context as JobService).jobFinished(mJobParameters, false)
                    // Runs after jobFinished(..., false), which asks the system not to retry; the
                    // next run comes from this scheduleJob call instead, and its default
                    // forceReSchedule replaces any pending job. A null bean gives a null round and
                    // offset, so calculateDelay falls back to one day.
                    val decentralizeBean = DataRepository.getInstanceLazy().getDecentralizeInfo()
                    AutoCheckManager.scheduleJob(context,
                        AutoCheckManager.calculateDelay(
                            periodic = decentralizeBean?.round,
                            offset = decentralizeBean?.offset
                        ))
                } catch (e: Exception) {
                    // Any other failure skips the reschedule but still reaches the wake lock release.
                    UxLog.e(mLanguageTAG, mTAG, "CheckTask error: $e")
                } finally {
                    // Runs after success and after any caught exception, releasing with the id
                    // captured in runCheck.
                    WakeLockManager.release(context, startId, "AutoCheckService")
                }
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        private fun ignoreMenuHomeKey(window: Window?) {
            if (window ==null){
                UxLog.i(mLanguageTAG, mTAG, "ignoreMenuHOmeKey: window is null!")
                return
            }
            // Assigning the attributes back makes the window apply the added flag.
            val params = window.attributes
            WindowFlagUtils.addFlag(params, 1)
            window.attributes = params
        }

        /**
         * Built once per CheckTask and reused by showReminderDialog; the message is set at show
         * time, not here.
         */
        fun showDialog(context: Context) {
            mDialog = DialogBuilder(ContextThemeWrapper(context, LanguageResIdsE.dialogTheme))
                .setChecked(false)
                .setHasCheckBox(true)
                .setTitleText(LanguageStringIds.remindDialogTitle)
                .setCheckBoxText(LanguageStringIds.remindDialogCheckBox)
                .setShowStatement(false)
                .setOnSelectedListener { which, checked ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            val intent = Intent(context, LanguageUpdateActivity::class.java)
                            // The context is a service, not an activity, so starting an activity
                            // needs FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(intent)
                            mDialog?.dismiss()
                        }
                        DialogInterface.BUTTON_NEGATIVE -> {
                            mDialog?.dismiss()
                        }
                        // Check box state changed
                        0 -> {
                            // Checked stores 0, which makes showReminderDialog return early on
                            // later runs; unchecked stores 1, the same as the default.
                            if (checked) {
                                mSharedPreferences.edit()
                                    .putInt(SHOW_DIALOG_REMIND_BACKGROUND, 0)
                                    .apply()
                            } else {
                                mSharedPreferences.edit()
                                    .putInt(SHOW_DIALOG_REMIND_BACKGROUND, 1)
                                    .apply()
                            }
                        }
                    }
                }
                .setButtonText(LanguageStringIds.remindDialogButton)
                .create()
            // Back presses do not dismiss it, and the overlay window type lets a service context
            // show it.
            mDialog!!.setCancelable(false)
            mDialog!!.window!!.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            ignoreMenuHomeKey(mDialog!!.window)
        }

        private fun showReminderDialog(context: Context) {
            // An absent key reads as 1, so reminders show until the user checks the box.
            val which = mSharedPreferences.getInt(SHOW_DIALOG_REMIND_BACKGROUND, 1)
            if (which == 0) {
                UxLog.d(mLanguageTAG, mTAG, "SHOW_DIALOG_REMIND return")
                return
            }
            if (LanguageUpdateActivity.isActivityResumed()) {
                return
            }
            if (mDialog == null) {
                showDialog(context)
            }
            // The message is chosen again on each show, using the cellular text when on mobile
            // data.
            if (!mDialog!!.isShowing) {
                val message =
                    if (NetworkUtils.isCellularConnected(context)) context.getString(LanguageStringIds.remindMessageCellular)
                    else context.getString(LanguageStringIds.remindMessage)
                mDialog?.setMessage(message)
                mDialog?.show()
            }
        }

        private fun handleAutoDownloadOption(context: Context) {
            // Reads the context from mContextRef and returns silently if it has been cleared.
            val mContext = mContextRef.get()?: return
            // An absent option reads as "4", so by default the user is only reminded; any value
            // other than "1" to "4" does nothing.
            val option =
                mSharedPreferences.getString(mContext.getString(LanguageStringIds.autoDownloadOptionKey), "4")
            UxLog.d(mLanguageTAG, mTAG, "auto_download_option: $option")
            when (option) {
                "1" -> {
                    // Automatic download don't need check network type
                    DownloadUtils.startDownloadPatch(mContext)
                }
                "2" -> {
                    // Option 2 downloads only on Wi-Fi and option 3 only on cellular; on any other
                    // connection both fall back to the reminder.
                    if (NetworkUtils.isWifiConnected(mContext)) {
                        DownloadUtils.startDownloadPatch(mContext)
                    } else {
                        // Remind user
                        showReminderDialog(mContext)
                    }
                }
                "3" -> {
                    if (NetworkUtils.isCellularConnected(mContext)) {
                        DownloadUtils.startDownloadPatch(mContext)
                    } else {
                        // Remind user
                        showReminderDialog(mContext)
                    }
                }
                "4" -> {
                    // Never
                    showReminderDialog(mContext)
                }
            }
        }
    }
}
