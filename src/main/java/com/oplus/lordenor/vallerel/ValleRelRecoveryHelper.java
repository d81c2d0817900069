/*
 * On OOS devices, resets the colour selection to index 0 in both the color_setting_index system
 * setting and the color_last_select preference. It logs whether the reset ran or was skipped.
 */
package com.oplus.lordenor.vallerel;

import annotations.BackupMarker;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.provider.Settings;

import com.oplus.lordenor.common.DeviceUtils;
import com.oplus.lordenor.common.UxLog;

public final class ValleRelRecoveryHelper {
    @BackupMarker
    public final void recoveryConfig(Context context) {
        // A null context returns silently without logging.
        if (context == null) {
            return;
        }
        try {
            if (DeviceUtils.isOos()) {
                Settings.System.putInt(context.getContentResolver(), "color_setting_index", 0);
                SharedPreferences valleRelSp = context.getSharedPreferences("color_last_select", 0);
                if (valleRelSp != null) {
                    // apply commits the change in memory at once and writes to disk in the
                    // background, so this method does not wait for the file write.
                    valleRelSp.edit().putInt("color_last_select", 0).apply();
                }
                UxLog.infoWithException("Color", "ValleRelRecoveryHelper", "recovery settings and shared-preference for OOS vallerel", false, null);
                return;
            }
            UxLog.infoWithException("Color", "ValleRelRecoveryHelper", "non OOS, skip recovery settings and shared-preference", false, null);
        } catch (Resources.NotFoundException e) {
            UxLog.errorWithException("Color", "ValleRelRecoveryHelper", "recovery config error: " + e, false, null);
        }
    }
}
