/*
 * Holds style resource ids: one literal and one taken from R.style.
 */
package app.resources;

import com.oplus.lordenor.R;

public abstract class StyleIds {
    public static int styleId1 = 2131821438;

    // icon services and panels
    public static int COUIToolBar_TextAppearance_DialogWhenLarge = R.style.IconsvcToolbarTitle;
}
