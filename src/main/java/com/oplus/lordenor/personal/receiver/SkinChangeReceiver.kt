/*
 * Handles incoming broadcasts: the skin-changed action is only logged through UxLog, while a null
 * context, intent or action, or any other action, ends the call with no effect.
 */
package com.oplus.lordenor.personal.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.oplus.lordenor.common.UxLog

class SkinChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) return
        when (intent.action ?: return) {
            "oplus.intent.action.SKIN_CHANGED" -> {
                UxLog.dFusion("Personalise", TAG, "oplus.intent.action.SKIN_CHANGED")
            }
        }
    }

    companion object {
        private const val TAG = "SkinChangeReceiver"
    }
}
