package com.oplus.lordenor.common

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import dialog.StatementDialogListener

/**
 * 使用声明弹窗与权限引导弹窗
 */
object StatementDialogHelper {

    /**
     * The statement dialog: agree and disagree go to [listener] (which dismisses it).
     * [cancelable] false keeps it open on back and outside touches.
     */
    @JvmStatic
    fun createStatementDialog(
        activity: Activity,
        listener: StatementDialogListener,
        cancelable: Boolean
    ): AlertDialog {
        return AlertDialog.Builder(activity)
            .setTitle(CommonStrings.statementTitle)
            .setMessage(CommonStrings.statementMessage)
            .setPositiveButton(CommonStrings.statementAgree) { _, _ -> listener.onAgree() }
            .setNegativeButton(CommonStrings.statementDisagree) { _, _ -> listener.onDisagree() }
            .setCancelable(cancelable)
            .create()
    }

    /** createStatementDialog, shown. */
    @JvmStatic
    fun show(activity: Activity, listener: StatementDialogListener, cancelable: Boolean): AlertDialog {
        return createStatementDialog(activity, listener, cancelable).also { it.show() }
    }

    /**
     * After a permission was denied for good: tells where to grant it; the positive button opens
     * the app's settings page with [requestCode], the negative one closes the activity.
     */
    @JvmStatic
    fun showGuideDialog(activity: Activity, requestCode: Int): AlertDialog {
        val message = activity.getString(
            CommonStrings.guideMessageFormat,
            activity.getString(CommonStrings.guideMessageFirstArg),
            activity.getString(CommonStrings.guideMessageSecondArg)
        )
        return AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(CommonStrings.guideGoSettings) { _, _ ->
                PermissionHelper.openPermissionSettings(activity, activity.packageName, requestCode)
            }
            .setNegativeButton(CommonStrings.guideCancel) { _, _ -> activity.finish() }
            .setCancelable(false)
            .show()
    }
}
