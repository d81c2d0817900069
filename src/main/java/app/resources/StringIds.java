/*
 * Holds string resource ids: literal numbered ids first, then named ids read from R.string at
 * class initialization. PathResolver reads stringId7, stringId8, stringId10 and stringId9 as shape
 * names. It reads stringId35, stringId36, stringId3 and stringId1 as the matching path data, and
 * stringId2 as fallback path data for defaultPath. The fields are public, static and not final, so
 * reassigning one changes every later lookup.
 */
package app.resources;

import com.oplus.lordenor.R;

public abstract class StringIds {
    /**
     * Path data for the name in stringId9; it must be valid path data for PathParser.
     */
    public static int stringId1 = 2131755596;
    /**
     * Fallback path data, used by defaultPath only when PathFactory returns null.
     */
    public static int stringId2 = 2131755597;
    /**
     * Path data paired with the name in stringId10.
     */
    public static int stringId3 = 2131755598;
    public static int stringId4 = 2131755599;
    public static int stringId5 = 2131755603;
    public static int stringId6 = 2131755604;
    /**
     * stringId7 to stringId10 are compared with the name given to resolvePath in the order 7, 8,
     * 10, 9; if two of them hold the same text, the earlier one in that order wins.
     */
    public static int stringId7 = 2131755669;
    public static int stringId8 = 2131755670;
    public static int stringId9 = 2131755671;
    public static int stringId10 = 2131755673;
    public static int stringId11 = 2131755062;
    public static int stringId12 = 2131755063;
    public static int stringId13 = 2131755065;
    public static int stringId14 = 2131755209;
    public static int stringId15 = 2131755222;
    public static int stringId16 = 2131755223;
    public static int stringId17 = 2131755265;
    public static int stringId18 = 2131755266;
    public static int stringId19 = 2131755270;
    public static int stringId20 = 2131755286;
    public static int stringId21 = 2131755287;
    public static int stringId22 = 2131755288;
    public static int stringId23 = 2131755289;
    public static int stringId24 = 2131755298;
    public static int stringId25 = 2131755431;
    public static int stringId26 = 2131755556;
    public static int stringId27 = 2131755557;
    public static int stringId28 = 2131755558;
    public static int stringId29 = 2131755560;
    public static int stringId30 = 2131755586;
    public static int stringId31 = 2131755588;
    public static int stringId32 = 2131755589;
    public static int stringId33 = 2131755590;
    public static int stringId34 = 2131755592;
    /**
     * stringId35 and stringId36 hold the path data for the names in stringId7 and stringId8.
     */
    public static int stringId35 = 2131755593;
    public static int stringId36 = 2131755594;
    // icon style screen
    public static int cancel = R.string.icon_cancel;
    public static int cancelButton = R.string.icon_cancel_button;
    public static int circleShapePath = R.string.icon_circle_shape_path;
    public static int customThemeName = R.string.icon_custom_theme_name;
    public static int daylightThemeName = R.string.icon_daylight_theme_name;
    public static int defaultThemeName = R.string.icon_default_theme_name;
    public static int enableButton = R.string.icon_enable_button;
    public static int enableThemeStoreMessage = R.string.icon_enable_theme_store_message;
    public static int enableThemeStoreTitle = R.string.icon_enable_theme_store_title;
    public static int goToThemeStore = R.string.icon_go_to_theme_store;
    public static int ixbevio_information_recognition = R.string.ixbevio_information_recognition;
    public static int nightshadowThemeName = R.string.icon_nightshadow_theme_name;
    public static int notSupportDialogMessage = R.string.icon_not_support_dialog_message;
    public static int notSupportDialogNegative = R.string.icon_not_support_dialog_negative;
    public static int notSupportDialogPositive = R.string.icon_not_support_dialog_positive;
    public static int notSupportDialogTitle = R.string.icon_not_support_dialog_title;
    public static int notSupportMessage = R.string.icon_not_support_message;
    public static int notSupportTitle = R.string.icon_not_support_title;
    public static int open_ixbevio_theme_store = R.string.open_ixbevio_theme_store;
    public static int roundShapePath = R.string.icon_round_shape_path;
    public static int squircleShapePath = R.string.icon_squircle_shape_path;
    public static int sunflowerShapePath = R.string.icon_sunflower_shape_path;
    public static int teardropShapePath = R.string.icon_teardrop_shape_path;
    public static int ux_icon_name_elder = R.string.ux_icon_name_elder;
    public static int ux_icon_name_large = R.string.ux_icon_name_large;
    public static int ux_icon_name_normal = R.string.ux_icon_name_normal;
    public static int ux_icon_name_small = R.string.ux_icon_name_small;
    /**
     * Five font size levels in rising order, numbered 0 to 4; there is no entry for a level beyond
     * 4.
     */
    public static int fontSizeLevel0 = R.string.font_size_small;
    public static int fontSizeLevel1 = R.string.font_size_default_new;
    public static int fontSizeLevel2 = R.string.font_size_medium;
    public static int fontSizeLevel3 = R.string.font_size_large_new;
    public static int fontSizeLevel4 = R.string.font_size_extra_large;

    // icon services and panels
    public static int edit_theme = R.string.iconsvc_edit_theme;
    public static int editIconTitle = R.string.iconsvc_edit_icon_title;
    public static int save = R.string.iconsvc_save;
    public static int reset = R.string.iconsvc_reset;
    public static int noIconPack = R.string.iconsvc_no_icon_pack;
}
