/*
 * Holds layout resource ids for inflation: thirteen literal ids and one from R.layout. As in the
 * other holders, the fields are mutable statics, so a reassignment changes what every later
 * inflation uses.
 */
package app.resources;

import com.oplus.lordenor.R;

public abstract class LayoutIds {
    public static int layoutId1 = 2131361838;
    public static int layoutId2 = 2131361891;
    public static int layoutId3 = 2131361892;
    public static int layoutId4 = 2131361894;
    public static int layoutId5 = 2131361895;
    public static int layoutId6 = 2131361901;
    public static int layoutId7 = 2131361902;
    public static int layoutId8 = 2131361904;
    public static int layoutId9 = 2131361905;
    public static int layoutId10 = 2131361913;
    public static int layoutId11 = 2131361914;
    public static int layoutId12 = 2131361916;
    public static int layoutId13 = 2131361917;
    // icon style screen
    public static int themeItem = R.layout.icon_theme_item;
}
