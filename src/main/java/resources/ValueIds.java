/*
 * Exposes the R.dimen id that holds the theme list's width ratio.
 */
package resources;

import com.oplus.lordenor.R;

public abstract class ValueIds {
    public static int themeListWidthRatio = R.dimen.common_theme_list_width_ratio;
}
