/*
 * Appends PersonalApplication.class in process and offers a private init that assigns a Context to
 * PersonalApplication's static mContext field through reflection.
 */
package com.oplus.lordenor.arouter;

import android.content.Context;
import android.util.Log;

import com.oplus.lordenor.personal.PersonalApplication;

import java.lang.reflect.Field;
import java.util.List;

import app.router.LifecycleRegistrar;

public class RefelectAppLifecycler$$com$$oplus$$lordenor$$personal$$PersonalApplication implements LifecycleRegistrar {
    private static final String APPLICATION_KEY = "application_key";

    private void init(Context context) {
        try {
            Field declaredField = PersonalApplication.class.getDeclaredField("mContext");
            declaredField.setAccessible(true);
            declaredField.set(null, context);
        } catch (Exception e) {
            // Errors from the lookup or the write are logged and not rethrown, so init returns
            // without setting the field.
            Log.e("UXDesing: Process", e.getMessage());
        }
    }

    @Override // app.router.LifecycleRegistrar
    public void process(List<Class> list) {
        list.add(PersonalApplication.class);
    }
}
