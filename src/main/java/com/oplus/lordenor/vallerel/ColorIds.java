/*
 * Holds colour identifiers as mutable public static int fields: nine numbered fixed integer
 * literals and three named values taken from R.color.
 */
package com.oplus.lordenor.vallerel;

import com.oplus.lordenor.R;

public abstract class ColorIds {
    public static int colorRes01 = 2131099847;

    public static int colorRes02 = 2131099850;

    public static int colorRes03 = 2131099851;

    public static int colorRes04 = 2131099852;

    public static int colorRes05 = 2131099853;

    public static int colorRes06 = 2131099854;

    public static int colorRes07 = 2131099855;

    public static int colorRes08 = 2131101941;

    public static int colorRes09 = 2131102565;
    /**
     * Only these three named fields are tied to the generated R class and follow resource renames.
     */
    public static int defaultColor = R.color.vallerel_default_color;
    public static int groupNameTextColor = R.color.vallerel_group_name_text_color;
    public static int itemTextColor = R.color.vallerel_item_text_color;
}
