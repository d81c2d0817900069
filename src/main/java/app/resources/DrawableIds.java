/*
 * Holds drawable resource ids: nine literal numbered ids and several named ids from R.drawable.
 * The literal ids must keep matching the packaged resources, while the named ids track the build.
 * Because the fields are non-final statics, any of them can be reassigned at runtime for every
 * reader.
 */
package app.resources;

import com.oplus.lordenor.R;

public abstract class DrawableIds {
    public static int drawableId1 = 2131231717;
    public static int drawableId2 = 2131231864;
    public static int drawableId3 = 2131231868;
    public static int drawableId4 = 2131231869;
    public static int drawableId5 = 2131231870;
    public static int drawableId6 = 2131231871;
    public static int drawableId7 = 2131231874;
    public static int drawableId8 = 2131231875;
    public static int drawableId9 = 2131231876;
    // icon style screen
    public static int customTheme = R.drawable.icon_custom_theme;
    public static int daylightTheme = R.drawable.icon_daylight_theme;
    public static int defaultTheme = R.drawable.icon_default_theme;
    public static int defaultThemeFeature = R.drawable.icon_default_theme_feature;
    public static int ixbevio_app_theme_more_icon_themes = R.drawable.ixbevio_app_theme_more_icon_themes;
    public static int localSpecialOverlay = R.drawable.icon_local_special_overlay;
    public static int materialTheme = R.drawable.icon_material_theme;
    public static int nightshadowTheme = R.drawable.icon_nightshadow_theme;
    public static int pebbleTheme = R.drawable.icon_pebble_theme;
}
