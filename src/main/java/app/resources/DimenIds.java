/*
 * Holds dimension resource ids for lookup through Resources. The numbered fields are literal ids
 * and stay correct only while the build assigns the same numbers to the same resources. The named
 * fields read R.dimen when the class initializes, so they follow the build. All fields are public,
 * static and not final, so a runtime assignment changes the id for every reader, and none can
 * serve as a switch case label.
 */
package app.resources;

import com.oplus.lordenor.R;

public abstract class DimenIds {
    /**
     * A literal id that is missing from the packaged resources makes a lookup throw
     * Resources.NotFoundException.
     */
    public static int dimenId1 = 2131167633;
    public static int dimenId2 = 2131167635;
    public static int dimenId3 = 2131165346;
    public static int dimenId4 = 2131165349;
    public static int dimenId5 = 2131166570;
    public static int dimenId6 = 2131166689;
    public static int dimenId7 = 2131166693;
    public static int dimenId8 = 2131166717;
    public static int dimenId9 = 2131166724;
    public static int dimenId10 = 2131166756;
    public static int dimenId11 = 2131167247;
    public static int dimenId12 = 2131167339;
    public static int dimenId13 = 2131167340;
    public static int dimenId14 = 2131167354;
    public static int dimenId15 = 2131167491;
    public static int dimenId16 = 2131167547;
    public static int dimenId17 = 2131167562;
    public static int dimenId18 = 2131167564;
    public static int dimenId19 = 2131167571;
    public static int dimenId20 = 2131167574;
    public static int dimenId21 = 2131167613;
    public static int dimenId22 = 2131167614;
    public static int dimenId23 = 2131167615;
    public static int dimenId24 = 2131167616;
    public static int dimenId25 = 2131167620;
    public static int dimenId26 = 2131167621;
    public static int dimenId27 = 2131167624;
    public static int dimenId28 = 2131167630;
    // icon style screen
    public static int applyButtonTextSize = R.dimen.icon_apply_button_text_size;
    public static int defaultForegroundSize = R.dimen.icon_default_foreground_size;
    public static int ixbeVioDefaultSize = R.dimen.icon_ixbe_vio_default_size;
    public static int ixbevio_app_theme_option_item_space = R.dimen.ixbevio_app_theme_option_item_space;
    public static int ixbevio_app_theme_preview_item_width = R.dimen.ixbevio_app_theme_preview_item_width;
    public static int ixbevio_app_theme_preview_margin = R.dimen.ixbevio_app_theme_preview_margin;
    public static int themeItemHeight = R.dimen.icon_theme_item_height;
    public static int themeItemMinSize = R.dimen.icon_theme_item_min_size;
    public static int themeItemPadding = R.dimen.icon_theme_item_padding;
    public static int themeItemSpacing = R.dimen.icon_theme_item_spacing;
    public static int themeItemWidth = R.dimen.icon_theme_item_width;
    public static int titleTextSize = R.dimen.icon_title_text_size;
    public static int topMarginDefault = R.dimen.icon_top_margin_default;
    public static int topMarginFolded = R.dimen.icon_top_margin_folded;

    // icon services and panels
    public static int iconGridItemSize = R.dimen.iconsvc_icon_grid_item_size;
    public static int footerHeight = R.dimen.iconsvc_footer_height;
    /**
     * This field and the next point at the same R.dimen entry, so they hold the same id unless one
     * is reassigned.
     */
    public static int changeIconPanelHeight = R.dimen.iconsvc_change_icon_panel_height;
    public static int ux_change_icon_panel_all_height = R.dimen.iconsvc_change_icon_panel_height;
}
