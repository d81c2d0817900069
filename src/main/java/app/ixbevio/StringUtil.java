package app.ixbevio;

import android.text.TextUtils;

/** String checks of the icon loader. */
public final class StringUtil {
    private StringUtil() {
    }

    /** Nothing to prepare: TextUtils needs no set-up. */
    public static void init() {
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }
}
