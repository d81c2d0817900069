/*
 * Restores saved icon settings by writing the icon size and foreground size to
 * IconConfigPreferences and logging both values; the sizes are stored as given, with no range
 * checks.
 */
package com.oplus.lordenor.icon

import android.content.Context
import com.oplus.lordenor.common.debugWithException
import app.icon.IconConfigPreferences
import marker.BackupMethodMarker

class IconStyleRecoverySettingsConfig {
    @BackupMethodMarker
    fun iconStyleRecovery(context: Context,iconSize: Int,foregroundSize: Int){
        IconConfigPreferences.getInstance(context).saveCustomIconSize(iconSize)
        IconConfigPreferences.getInstance(context).saveCustomForegroundSize(foregroundSize)
        debugWithException(
            "Icons",
            "RecoverySettingsConfig",
            "iconStyleRecovery: " +
                "iconsize:$iconSize " +
                "  foregroundSize:$foregroundSize")
    }
}
