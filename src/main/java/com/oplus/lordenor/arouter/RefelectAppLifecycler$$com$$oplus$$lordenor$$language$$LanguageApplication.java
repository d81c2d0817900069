/*
 * Adds LanguageApplication.class to the list given to process. It keeps a private init that sets
 * LanguageApplication's static mApplication field to the given Context by reflection.
 */
package com.oplus.lordenor.arouter;

import android.content.Context;
import android.util.Log;

import com.oplus.lordenor.language.LanguageApplication;

import java.lang.reflect.Field;
import java.util.List;

import app.router.LifecycleRegistrar;

public class RefelectAppLifecycler$$com$$oplus$$lordenor$$language$$LanguageApplication implements LifecycleRegistrar {
    private static final String APPLICATION_KEY = "application_key";

    private void init(Context context) {
        try {
            Field declaredField = LanguageApplication.class.getDeclaredField("mApplication");
            declaredField.setAccessible(true);
            // The null receiver means mApplication must be static; if the field is missing, final
            // or of an incompatible type, the exception is logged and dropped.
            declaredField.set(null, context);
        } catch (Exception e) {
            Log.e("UXDesing: Process", e.getMessage());
        }
    }

    @Override // app.router.LifecycleRegistrar
    public void process(List<Class> list) {
        list.add(LanguageApplication.class);
    }
}
