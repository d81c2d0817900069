package com.oplus.coreapp.appfeature;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Stand-in for the device's app-feature provider. Each feature is a Settings.Global value under the
 * feature's name, so a setting (for example com.oplus.lordenor.language.host=http://127.0.0.1:8080)
 * points the app at this machine.
 */
public final class AppFeatureProviderUtils {
    private AppFeatureProviderUtils() {
    }

    /** Whether the feature is present and not switched off. */
    public static boolean e(ContentResolver resolver, String name) {
        return b(resolver, name, false);
    }

    /** The feature's boolean value, or def when it is not set. */
    public static boolean b(ContentResolver resolver, String name, boolean def) {
        String value = c(resolver, name, null);
        if (value == null) {
            return def;
        }
        return !("0".equals(value) || "false".equalsIgnoreCase(value));
    }

    /** The feature's string value, or def when it is not set. */
    public static String c(ContentResolver resolver, String name, String def) {
        String value = resolver == null ? null : Settings.Global.getString(resolver, name);
        return value == null ? def : value;
    }
}
