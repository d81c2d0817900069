/*
 * Picks the two colours of a themed icon from the system palette by the current night mode, so the
 * pair swaps between day and night.
 */
package app.ixbevio;

import android.content.Context;
import android.content.res.Configuration;

/** Colours of themed (monochrome) icons: {background, monochrome}, from the system palette. */
public final class ThemeColorUtils {
    private ThemeColorUtils() {
    }

    public static int[] getThemeColors(Context context) {
        boolean night = (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        int light = context.getColor(android.R.color.system_accent1_100);
        int dark = context.getColor(android.R.color.system_neutral2_700);
        // At night the dark neutral comes first and the light accent second, the reverse of the
        // day order.
        return night ? new int[]{dark, light} : new int[]{light, dark};
    }
}
