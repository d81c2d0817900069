package app.ixbevio;

import android.content.Context;

import com.oplus.lordenor.R;

import java.util.Arrays;

/**
 * Themed apps ship icons drawn for the styles and are kept as they are; special apps have one
 * full icon file per style instead of two layers.
 */
public final class ThemeAppUtil {
    private ThemeAppUtil() {
    }

    public static boolean isThemedApp(String packageName, Context context) {
        return Arrays.asList(context.getResources().getStringArray(R.array.ixbevio_themed_apps))
                .contains(packageName);
    }

    public static boolean isSpecialApp(String packageName, Context context) {
        return Arrays.asList(context.getResources().getStringArray(R.array.ixbevio_special_apps))
                .contains(packageName);
    }
}
