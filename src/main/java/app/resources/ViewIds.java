/*
 * Holds view ids for findViewById on inflated layouts: fifty-seven literal numbered ids, then
 * named ids read from R.id at class initialization. A lookup returns null when the id is absent
 * from the hierarchy searched. A literal id that no longer matches the packaged layouts therefore
 * fails silently rather than at build time. Every field is a public, non-final static, so it
 * cannot label a switch case, and a runtime assignment redirects every later lookup.
 */
package app.resources;

import com.oplus.lordenor.R;

public abstract class ViewIds {
    /**
     * Literal ids get no build-time checks; each must equal the id the packaged resources assign,
     * or any comparison against View.getId stops matching.
     */
    public static int viewId1 = 2131296773;
    public static int viewId2 = 2131296775;
    public static int viewId3 = 2131296790;
    public static int viewId4 = 2131296893;
    public static int viewId5 = 2131296894;
    public static int viewId6 = 2131296941;
    public static int viewId7 = 2131296947;
    public static int viewId8 = 2131296996;
    public static int viewId9 = 2131297000;
    public static int viewId10 = 2131297013;
    public static int viewId11 = 2131297014;
    public static int viewId12 = 2131297020;
    public static int viewId13 = 2131297042;
    public static int viewId14 = 2131297054;
    public static int viewId15 = 2131297056;
    public static int viewId16 = 2131297057;
    public static int viewId17 = 2131297083;
    public static int viewId18 = 2131297084;
    public static int viewId19 = 2131297085;
    public static int viewId20 = 2131297086;
    public static int viewId21 = 2131297088;
    public static int viewId22 = 2131297095;
    public static int viewId23 = 2131297096;
    public static int viewId24 = 2131297155;
    public static int viewId25 = 2131297237;
    public static int viewId26 = 2131297238;
    public static int viewId27 = 2131297239;
    public static int viewId28 = 2131297240;
    public static int viewId29 = 2131297242;
    public static int viewId30 = 2131297246;
    public static int viewId31 = 2131297277;
    public static int viewId32 = 2131296371;
    public static int viewId33 = 2131296373;
    public static int viewId34 = 2131296376;
    public static int viewId35 = 2131296423;
    public static int viewId36 = 2131296581;
    public static int viewId37 = 2131296590;
    public static int viewId38 = 2131296591;
    public static int viewId39 = 2131296592;
    public static int viewId40 = 2131296657;
    public static int viewId41 = 2131296680;
    public static int viewId42 = 2131296681;
    public static int viewId43 = 2131296721;
    public static int viewId44 = 2131296723;
    public static int viewId45 = 2131296725;
    public static int viewId46 = 2131296726;
    public static int viewId47 = 2131296727;
    public static int viewId48 = 2131296729;
    public static int viewId49 = 2131296730;
    public static int viewId50 = 2131296731;
    public static int viewId51 = 2131296732;
    public static int viewId52 = 2131296735;
    public static int viewId53 = 2131296757;
    public static int viewId54 = 2131296758;
    public static int viewId55 = 2131296767;
    public static int viewId56 = 2131296768;
    public static int viewId57 = 2131296769;
    // icon style screen
    public static int appNameLayout = R.id.icon_app_name_layout;
    public static int appNameSectionBar = R.id.icon_app_name_section_bar;
    public static int appNameSwitch = R.id.icon_app_name_switch;
    public static int applyButton = R.id.icon_apply_button;
    public static int artSwitch = R.id.icon_art_switch;
    public static int artSwitchContainer = R.id.icon_art_switch_container;
    public static int dragLayout = R.id.icon_drag_layout;
    public static int fontSize = R.id.icon_font_size;
    public static int foregroundOption = R.id.icon_foreground_option;
    public static int iconDesc = R.id.icon_icon_desc;
    public static int iconDescSecond = R.id.icon_icon_desc_second;
    /**
     * The four image slots have separate ids, so each must exist in the layout being searched, or
     * its lookup returns null.
     */
    public static int iconImageFirst = R.id.icon_icon_image_first;
    public static int iconImageFourth = R.id.icon_icon_image_fourth;
    public static int iconImageSecond = R.id.icon_icon_image_second;
    public static int iconImageThird = R.id.icon_icon_image_third;
    /**
     * iconLabel and iconLabelSecond, like iconDesc and iconDescSecond, are distinct ids, so one
     * layout can hold both views.
     */
    public static int iconLabel = R.id.icon_icon_label;
    public static int iconLabelSecond = R.id.icon_icon_label_second;
    public static int iconSubLabel = R.id.icon_icon_sub_label;
    public static int ixbevio_app_theme_divider_line = R.id.ixbevio_app_theme_divider_line;
    public static int ixbevio_app_theme_divider_line_extra = R.id.ixbevio_app_theme_divider_line_extra;
    /**
     * The three divider-line ids are distinct, so each divider has to be found on its own.
     */
    public static int ixbevio_app_theme_divider_line_shape = R.id.ixbevio_app_theme_divider_line_shape;
    public static int ixbevio_app_theme_option_extra_container = R.id.ixbevio_app_theme_option_extra_container;
    public static int ixbevio_app_theme_option_list_container = R.id.ixbevio_app_theme_option_list_container;
    /**
     * This seekbar id, radiusSeekBar and sizeSeekBar are three different ids, so within one
     * hierarchy they cannot name the same view.
     */
    public static int ixbevio_app_theme_option_radius_seekbar2 = R.id.ixbevio_app_theme_option_radius_seekbar2;
    public static int ixbevio_app_theme_option_recyclerView = R.id.ixbevio_app_theme_option_recyclerView;
    public static int ixbevio_app_theme_option_shape_title = R.id.ixbevio_app_theme_option_shape_title;
    public static int ixbevio_app_theme_option_theme_divider_line = R.id.ixbevio_app_theme_option_theme_divider_line;
    public static int localSpecialRow = R.id.icon_local_special_row;
    public static int localSpecialSwitch = R.id.icon_local_special_switch;
    public static int nameSpace = R.id.icon_name_space;
    public static int optionDivider = R.id.icon_option_divider;
    public static int optionSwitch = R.id.icon_option_switch;
    public static int previewShape = R.id.icon_preview_shape;
    public static int previousStyleNameView = R.id.icon_previous_style_name_view;
    public static int radiusSeekBar = R.id.icon_radius_seek_bar;
    public static int separator = R.id.icon_separator;
    public static int sizeSeekBar = R.id.icon_size_seek_bar;
    public static int styleNameView = R.id.icon_style_name_view;
    public static int themeIcon = R.id.icon_theme_icon;
    public static int themeSwitch = R.id.icon_theme_switch;
    public static int themeTitle = R.id.icon_theme_title;
    public static int topLayout = R.id.icon_top_layout;
    public static int touchLayout = R.id.icon_touch_layout;
    public static int ux_icon_previewShape_desc2 = R.id.ux_icon_previewShape_desc2;
    public static int ux_icon_previewShape_title2 = R.id.ux_icon_previewShape_title2;

    // icon services and panels
    public static int refreshLayout = R.id.iconsvc_refresh_layout;
    /**
     * The remaining ids resolve only inside a hierarchy that contains them; searching the wrong
     * root returns null.
     */
    public static int iconList = R.id.iconsvc_icon_list;
    public static int loadingView = R.id.iconsvc_loading_view;
    public static int iconView = R.id.iconsvc_icon_view;
    public static int previewImage = R.id.iconsvc_preview_image;
    public static int cardSingleInput = R.id.iconsvc_card_single_input;
    public static int changeIconLayout = R.id.iconsvc_change_icon_layout;
    public static int changeIconIndicator = R.id.iconsvc_change_icon_indicator;
    /**
     * The pager and the tabs are found by separate ids, and the fields keep the exact resource
     * names.
     */
    public static int ux_change_icon_panel_all_viewpager2 = R.id.ux_change_icon_panel_all_viewpager2;
    public static int ux_change_icon_panel_all_tabs = R.id.ux_change_icon_panel_all_tabs;
    /**
     * Comparisons against this id need if statements rather than switch cases, since a non-final
     * field is not a constant expression.
     */
    public static int action_save = R.id.iconsvc_action_save;
    public static int content = R.id.iconsvc_content;
    /**
     * firstSide and secondSide are separate ids, so a layout may contain both, and each must be
     * looked up on its own.
     */
    public static int firstSide = R.id.iconsvc_first_side;
    public static int secondSide = R.id.iconsvc_second_side;
}
