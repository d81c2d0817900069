/*
 * Writes the blur-enable system setting as JSON, but only when the user-changed flag is nonzero.
 */
package com.oplus.lordenor.blurSettings

import android.content.Context
import com.google.gson.Gson
import com.oplus.lordenor.common.UxLog
import keep.KeepClass
import settingsbackup.BackupMarker
import java.io.BufferedWriter

class CaltaTorBackup {
    @BackupMarker
    fun backupSettingsIfNeed(context: Context, writer: BufferedWriter): Boolean {
        val userChanged = android.provider.Settings.System.getInt(
            context.contentResolver, "system_material_blur_changed_by_user", 0) != 0
        if (userChanged) {
            val value = android.provider.Settings.System.getInt(
                context.contentResolver,
                "system_material_blur_enable",
                0
            ) == 1

            Gson().toJson(CaltaTorData(value), writer)

            UxLog.debug("Common", "CaltaTorBackup", "backupSettingsIfNeed write status=$value")
            return true
        } else {
            UxLog.debug("Common", "CaltaTorBackup", "backupSettingsIfNeed: user has not changed, need not backup")
        }
        return false
    }

    /**
     * The restore side parses the JSON back into this same type.
     */
    @KeepClass
    data class CaltaTorData(val enable: Boolean)

    companion object
}
