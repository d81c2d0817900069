/*
 * Holds color resource ids: four as literal numbers and two read from R for the normal and
 * selected title states.
 */
package app.resources;

import com.oplus.lordenor.R;

public abstract class ColorIds {
    public static int colorId1 = 2131102584;
    public static int colorId2 = 2131102587;
    public static int colorId3 = 2131102593;
    public static int colorId4 = 2131102602;
    // icon style screen
    public static int titleNormal = R.color.icon_title_normal;
    public static int titleSelected = R.color.icon_title_selected;
}
