/*
 * Adds and removes an entry for the personalisation screen through the w1 library, tracked by two
 * flags in PersonalConfigStore. One flag records that the entry was added and the other that the
 * user has entered the screen. Once the entered flag is set, both methods return at once, so the
 * entry is never added again.
 */
package com.oplus.lordenor.personal.utils

import android.content.Context
import com.oplus.lordenor.common.UxLog
import w1.a_2
import w1.b_2

abstract class SettingLibEntranceUtils {
    companion object {
        fun addPersonalEntrance(context: Context, pkgName: String) {
            // has added entrance or has entered
            if (PersonalConfigStore.getStore(context).getBoolean("key_setting_lib_entrance")
                ||
                PersonalConfigStore.getStore(context).getBoolean("key_has_enter_personal")
            ) {
                return
            }
            val entranceInfo = a_2.b_2(
                "personal_custom", pkgName
            )
                .r("personal_oplus_title")
                .o("personalized_customization")
                .p("com.oplus.lordenor.personal.ACTION_LAUNCH_PERSONAL")
                .q(pkgName)
                .m(800)
                .n("personalized_customization_entrance")
                .l()
            // Any Throwable is caught and leaves the added flag false, so the next call tries
            // again.
            try {
                val uri = b_2.c(context, entranceInfo)
                val summary = uri?.toString() ?: "error."
                UxLog.debug(
                    "Personalise",
                    "SettingLibEntranceUtils",
                    "addPersonalSettingsEntrance $summary"
                )
                // The flag is set even when the returned uri is null, which only logs "error.".
                PersonalConfigStore.getStore(context).putBoolean("key_setting_lib_entrance", true)
            } catch (t: Throwable) {
                UxLog.debug(
                    "Personalise",
                    "SettingLibEntranceUtils",
                    "addPersonalSettingsEntrance exception"
                )
            }
        }

        /**
         * Proceeds only when the entry was added and the screen has not yet been entered.
         */
        fun removePersonalEntrance(context: Context, pkgName: String) {
            // has not added entrance or has entered
            if (!PersonalConfigStore.getStore(context).getBoolean("key_setting_lib_entrance")
                ||
                PersonalConfigStore.getStore(context).getBoolean("key_has_enter_personal")
            ) {
                return
            }

            val result = b_2.a(context, pkgName)

            // A result above zero clears the added flag and sets the entered flag, which blocks
            // both methods from then on. Zero or less changes no flags, so a later call retries
            // the removal.
            if (result > 0) {
                PersonalConfigStore.getStore(context).putBoolean("key_setting_lib_entrance", false)
                PersonalConfigStore.getStore(context).putBoolean("key_has_enter_personal", true)
                UxLog.debug(
                    "Personalise",
                    "SettingLibEntranceUtils",
                    "removePersonalEntrance successful."
                )
            } else {
                UxLog.debug("Personalise", "SettingLibEntranceUtils", "removePersonalEntrance error.")
            }
        }
    }
}
