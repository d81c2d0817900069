/*
 * When the broadcast arrives, it adds the personal entrance through SettingLibEntranceUtils for
 * this package, then unregisters itself from the application context, so the work runs once per
 * registration.
 */
package com.oplus.lordenor.personal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.oplus.lordenor.personal.utils.SettingLibEntranceUtils

class UserUnLockedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        SettingLibEntranceUtils.addPersonalEntrance(context.applicationContext, context.packageName)
        PersonalApplication.getAppContext().unregisterReceiver(this);
    }
}
