/*
 * Routes incoming broadcasts by their action. A SAU data-resource update whose "code" extra is
 * "sys_lordenor_appname" starts AppNameController.changeAppName. An engineer-mode broadcast picks
 * one of two LanguageUtils calls from its "order" extra. A secret-code broadcast opens engineer
 * mode. A null context or intent makes it do nothing.
 */
package com.oplus.lordenor.language.appname

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import app.ixvano.LanguageUtils

import com.oplus.lordenor.common.UxLog

class AppNameChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let { _ ->
            context?.let {
                UxLog.debugWithException(TAG, "AppNameChangeReceiver", "onReceive: ${intent.action}")
                try {
                    if ("com.oplusos.sau.DATARES_UPDATE" == intent.action) {
                        var code: String? = null
                        // Reading the extra is guarded on its own, so a failed read leaves code
                        // null and the version is still logged. A null code matches nothing, and
                        // no change starts.
                        try {
                            code = intent.getStringExtra("code")
                        } catch (e: Exception) {
                            UxLog.errorWithException(TAG, "AppNameChangeReceiver", "intent getStringExtra error, ex: $e")
                        }
                        UxLog.debugWithException(
                            TAG,
                            "AppNameChangeReceiver",
                            "sau update receiver code: $code, version: ${intent.getIntExtra("version", 0)}"
                        )
                        if ("sys_lordenor_appname" == code) {
                            AppNameController.changeAppName(it)
                        }
                    } else if ("com.oplus.engineermode.EngineerModeMain" == intent.action) {
                        val order = intent.getStringExtra("order")
                        // Any other order value is ignored.
                        if ("*#39432#" == order) {
                            LanguageUtils.openEngineerMode(it)
                        } else if ("*#394321#" == order) {
                            LanguageUtils.fallbackIfContactsMissing(it)
                        }
                    } else if ("android.provider.Telephony.SECRET_CODE" == intent.action) {
                        LanguageUtils.openEngineerMode(it)
                    }
                } catch (e: Exception) {
                    UxLog.errorWithException(
                        TAG,
                        "AppNameChangeReceiver",
                        "catch exception in receiver ${e.message}"
                    )
                }
            }
        }
    }

    companion object {
        private const val TAG = "Language"
    }
}
