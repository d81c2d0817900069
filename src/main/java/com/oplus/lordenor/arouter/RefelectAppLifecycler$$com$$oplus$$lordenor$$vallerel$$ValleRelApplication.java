/*
 * process adds ValleRelApplication.class to the caller's list. A private init puts a Context into
 * ValleRelApplication's static mContext field by reflection.
 */
package com.oplus.lordenor.arouter;

import android.content.Context;
import android.util.Log;

import com.oplus.lordenor.vallerel.ValleRelApplication;

import java.lang.reflect.Field;
import java.util.List;

import app.router.LifecycleRegistrar;

public class RefelectAppLifecycler$$com$$oplus$$lordenor$$vallerel$$ValleRelApplication implements LifecycleRegistrar {
    private static final String APPLICATION_KEY = "application_key";

    private void init(Context context) {
        try {
            Field declaredField = ValleRelApplication.class.getDeclaredField("mContext");
            declaredField.setAccessible(true);
            // set with a null receiver only succeeds for a static field.
            declaredField.set(null, context);
        } catch (Exception e) {
            Log.e("UXDesing: Process", e.getMessage());
        }
    }

    @Override // app.router.LifecycleRegistrar
    public void process(List<Class> list) {
        // Each call adds one more entry, so calling process twice on the same list lists the class
        // twice.
        list.add(ValleRelApplication.class);
    }
}
