package com.oplus.settingslib.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Stand-in for the settings library's reset service: the settings app binds it with ACTION when
 * the user resets all settings and makes the reset call on the binder, which runs a(Context).
 */
public abstract class RecoveryService extends Service {
    public static final String ACTION = "com.oplus.settings.action.RECOVERY_SETTINGS";

    /** Resets the app's settings; true when done. */
    public abstract boolean a(Context context);

    @Override
    public IBinder onBind(Intent intent) {
        return new RecoveryBinder();
    }

    public final class RecoveryBinder extends Binder {
        public boolean recover() {
            return a(RecoveryService.this);
        }
    }
}
