/*
 * Holds icon and drawable identifiers as mutable public static fields: eleven numbered fixed
 * integer literals and eleven named values from R.drawable.
 */
package com.oplus.lordenor.vallerel;

import com.oplus.lordenor.R;

public abstract class IconIds {
    /**
     * The numbered literals are checked only when resolved, and an absent drawable then throws
     * Resources.NotFoundException.
     */
    public static int iconRes01 = 2131231785;

    public static int iconRes02 = 2131231786;

    public static int iconRes03 = 2131231818;

    public static int iconRes04 = 2131231819;

    public static int iconRes05 = 2131231820;

    public static int iconRes06 = 2131231822;

    public static int iconRes07 = 2131231823;

    public static int iconRes08 = 2131231824;

    public static int iconRes09 = 2131231825;

    public static int iconRes10 = 2131231827;

    public static int iconRes11 = 2131231886;
    /**
     * Only the first background and the first foreground have night counterparts here; the second
     * to fourth variants have a single value each.
     */
    public static int themeBackgroundFirst = R.drawable.vallerel_theme_bg_first;
    public static int themeBackgroundFirstNight = R.drawable.vallerel_theme_bg_first_night;
    public static int themeBackgroundSecond = R.drawable.vallerel_theme_bg_second;
    public static int themeBackgroundThird = R.drawable.vallerel_theme_bg_third;
    public static int themeBackgroundFourth = R.drawable.vallerel_theme_bg_fourth;
    public static int themeForegroundFirst = R.drawable.vallerel_theme_fg_first;
    public static int themeForegroundFirstNight = R.drawable.vallerel_theme_fg_first_night;
    public static int themeForegroundSecond = R.drawable.vallerel_theme_fg_second;
    public static int themeForegroundThird = R.drawable.vallerel_theme_fg_third;
    public static int themeForegroundFourth = R.drawable.vallerel_theme_fg_fourth;
    public static int colorGroupGridBackground = R.drawable.vallerel_group_grid_bg;
}
