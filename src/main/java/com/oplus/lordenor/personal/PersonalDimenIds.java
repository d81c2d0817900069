/*
 * Holds fourteen numbered dimension identifiers as raw ints and seventeen named ones that copy
 * R.dimen values when this class initialises. The two groups are independent: no named field here
 * points at a numbered one. None of the fields is final, so a reassignment changes only that one
 * field and never the generated R class.
 */
package com.oplus.lordenor.personal;

import com.oplus.lordenor.R;

public abstract class PersonalDimenIds {
    public static int dimenRes1 = 0x7f0707df;
    public static int dimenRes2 = 0x7f07095e;
    public static int dimenRes3 = 0x7f07095f;
    public static int dimenRes4 = 0x7f070962;
    public static int dimenRes5 = 0x7f070965;
    public static int dimenRes6 = 0x7f070966;
    public static int dimenRes7 = 0x7f070969;
    public static int dimenRes8 = 0x7f07096c;
    public static int dimenRes9 = 0x7f07096d;
    public static int dimenRes10 = 0x7f070973;
    public static int dimenRes11 = 0x7f070974;
    public static int dimenRes12 = 0x7f070975;
    public static int dimenRes13 = 0x7f070976;
    public static int dimenRes14 = 0x7f070979;
    // named fields the code reads
    public static int toolbarTitleMarginStart = R.dimen.personal_toolbar_title_margin_start;
    public static int spaceTopMargin = R.dimen.personal_space_top_margin;
    public static int cardMargin = R.dimen.personal_card_margin;
    public static int cardMarginLandscape = R.dimen.personal_card_margin_landscape;
    public static int titleMarginStart = R.dimen.personal_title_margin_start;
    public static int titleMarginEnd = R.dimen.personal_title_margin_end;
    public static int titleMarginStartLandscape = R.dimen.personal_title_margin_start_landscape;
    public static int titleMarginEndLandscape = R.dimen.personal_title_margin_end_landscape;
    public static int categoryMarginStartLandscape = R.dimen.personal_category_margin_start_landscape;
    public static int categoryMarginEndLandscape = R.dimen.personal_category_margin_end_landscape;
    public static int cardSpacing = R.dimen.personal_card_spacing;
    public static int pageMarginStart = R.dimen.personal_page_margin_start;
    public static int pageMarginStartLandscape = R.dimen.personal_page_margin_start_landscape;
    /**
     * cardHeightTablet is a plain identifier like the rest, and this class makes no device check.
     */
    public static int cardHeightTablet = R.dimen.personal_card_height_tablet;
    public static int cardExtraHeight = R.dimen.personal_card_extra_height;
    public static int titleMarginBottom = R.dimen.personal_title_margin_bottom;
    public static int titleMarginBottomLong = R.dimen.personal_title_margin_bottom_long;
}
