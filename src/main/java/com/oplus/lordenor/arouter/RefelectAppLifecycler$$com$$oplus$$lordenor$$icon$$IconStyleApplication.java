/*
 * process appends IconStyleApplication.class to the caller's list. The private init writes a
 * Context into that class's static mApplication field through reflection.
 */
package com.oplus.lordenor.arouter;

import android.content.Context;
import android.util.Log;

import com.oplus.lordenor.icon.IconStyleApplication;

import java.lang.reflect.Field;
import java.util.List;

import app.router.LifecycleRegistrar;

public class RefelectAppLifecycler$$com$$oplus$$lordenor$$icon$$IconStyleApplication implements LifecycleRegistrar {
    private static final String APPLICATION_KEY = "application_key";

    private void init(Context context) {
        try {
            // getDeclaredField finds private fields too, and setAccessible below allows writing
            // one; a missing field or a wrong value type ends in the catch, which only logs.
            Field declaredField = IconStyleApplication.class.getDeclaredField("mApplication");
            declaredField.setAccessible(true);
            declaredField.set(null, context);
        } catch (Exception e) {
            Log.e("UXDesing: Process", e.getMessage());
        }
    }

    @Override // app.router.LifecycleRegistrar
    public void process(List<Class> list) {
        list.add(IconStyleApplication.class);
    }
}
