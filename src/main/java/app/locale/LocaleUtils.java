/*
 * Static locale helpers. getLayoutDirection forwards through a nested helper to
 * TextUtils.getLayoutDirectionFromLocale, which returns the left-to-right or right-to-left layout
 * direction for the locale.
 */
package app.locale;

import android.text.TextUtils;

import java.util.Locale;

public abstract class LocaleUtils {
    public static final Locale EMPTY_LOCALE = new Locale("", "");

    public static int getLayoutDirection(Locale locale) {
        return LayoutDirectionHelper.getLayoutDirection(locale);
    }

    public abstract static class LayoutDirectionHelper {
        public static int getLayoutDirection(Locale locale) {
            return TextUtils.getLayoutDirectionFromLocale(locale);
        }
    }
}
