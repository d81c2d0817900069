/*
 * Reads the JSON written by the blur backup and applies its enable flag to the system setting as 1
 * or 0.
 */
package com.oplus.lordenor.blurSettings

import android.content.Context
import com.google.gson.Gson
import com.oplus.lordenor.common.UxLog
import settingsbackup.BackupMarker

class CaltaTorRestore {
    @BackupMarker
    fun restoreSettingsIfNeed(context: Context, content : String?): Boolean {
        if (content != null) {
            val caltaTorData = Gson().fromJson(content, CaltaTorBackup.CaltaTorData::class.java)
            UxLog.debug("Common", "CaltaTorRestore", "restoreSettingsIfNeed: settings status=${caltaTorData.enable}")
            return android.provider.Settings.System.putInt(context.contentResolver,
                "system_material_blur_enable", if (caltaTorData.enable) 1 else 0
            )
        } else {
            UxLog.debug("Common", "CaltaTorRestore", "restoreSettingsIfNeed: content is null")
        }
        return false
    }

    companion object
}
