/*
 * Holds boolean resource ids: one literal id and one taken from the generated R class.
 */
package app.resources;

import com.oplus.lordenor.R;

public abstract class BoolIds {
    public static int boolId1 = 2131034126;
    // icon style screen
    public static int themeDefault = R.bool.icon_theme_default;
}
