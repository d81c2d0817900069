/*
 * Holds literal ids grouped as raw resources, plus named ids that come from R.layout. The named
 * fields must therefore be inflated as layouts rather than opened as raw streams.
 */
package app.resources;

import com.oplus.lordenor.R;

public abstract class RawIds {
    public static int rawId1 = 2131492911;
    public static int rawId2 = 2131492912;
    public static int rawId3 = 2131493069;
    public static int rawId4 = 2131493186;
    public static int rawId5 = 2131493187;
    public static int rawId6 = 2131493212;
    public static int rawId7 = 2131493213;
    public static int rawId8 = 2131493222;

    // icon style screen
    public static int interactView = R.layout.icon_interact_view;

    // icon services and panels
    public static int editPanelLayout = R.layout.iconsvc_edit_panel;
    /**
     * Read from R.layout at class initialization, like the other named fields.
     */
    public static int iconPage = R.layout.iconsvc_icon_page;
    public static int refreshFooter = R.layout.iconsvc_refresh_footer;
    public static int loadMoreFooter = R.layout.iconsvc_load_more_footer;
    public static int iconItem = R.layout.iconsvc_icon_item;
}
