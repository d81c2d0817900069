/*
 * Holds menu resource ids, one literal and one from R.menu, for menu inflation.
 */
package app.resources;

import com.oplus.lordenor.R;

public abstract class MenuIds {
    public static int menuId1 = 2131558400;

    // icon services and panels
    public static int ux_icon_panel_save_menu = R.menu.iconsvc_save_menu;
}
