/*
 * Holds string identifiers as public static int fields: thirty-five numbered fixed integer
 * literals and eight named values from R.string. None is final, so a runtime assignment changes
 * what every later reader resolves.
 */
package com.oplus.lordenor.vallerel;

import com.oplus.lordenor.R;

public abstract class ValleRelStringIds {
    /**
     * The numbered literals are resolved only at run time. If no packaged string carries one of
     * them, Resources.getString throws Resources.NotFoundException.
     */
    public static int uxStringRes01 = 2131755103;

    public static int uxStringRes02 = 2131755106;

    public static int uxStringRes03 = 2131755109;

    public static int uxStringRes04 = 2131755112;

    public static int uxStringRes05 = 2131755114;

    public static int uxStringRes06 = 2131755115;

    public static int uxStringRes07 = 2131755116;

    public static int uxStringRes08 = 2131755118;

    public static int uxStringRes09 = 2131755119;

    public static int uxStringRes10 = 2131755122;

    public static int uxStringRes11 = 2131755127;

    public static int uxStringRes12 = 2131755128;

    public static int uxStringRes13 = 2131755129;

    public static int uxStringRes14 = 2131755130;

    public static int uxStringRes15 = 2131755131;

    public static int uxStringRes16 = 2131755435;

    public static int uxStringRes17 = 2131755488;

    public static int uxStringRes18 = 2131755489;

    public static int uxStringRes19 = 2131755490;

    public static int uxStringRes20 = 2131755491;

    public static int uxStringRes21 = 2131755492;

    public static int uxStringRes22 = 2131755539;

    public static int uxStringRes23 = 2131755634;

    public static int uxStringRes24 = 2131755635;

    public static int uxStringRes25 = 2131755636;

    public static int uxStringRes26 = 2131755637;

    public static int uxStringRes27 = 2131755638;

    public static int uxStringRes28 = 2131755643;

    public static int uxStringRes29 = 2131755645;

    public static int uxStringRes30 = 2131755646;

    public static int uxStringRes31 = 2131755647;

    public static int uxStringRes32 = 2131755648;

    public static int uxStringRes33 = 2131755649;

    public static int uxStringRes34 = 2131755650;

    public static int uxStringRes35 = 2131755651;
    /**
     * The named fields follow R.string, so removing or renaming a resource stops this class from
     * compiling.
     */
    public static int colorGalleryTab = R.string.vallerel_color_gallery_tab;
    public static int pickColorTab = R.string.vallerel_pick_color_tab;
    public static int customColorName = R.string.vallerel_custom_color_name;
    public static int limitedColorName = R.string.vallerel_limited_color_name;
    public static int unavailableTip = R.string.vallerel_unavailable_tip;
    /**
     * These three use the resource names as field names, in snake case, unlike the camel case
     * fields above.
     */
    public static int vallerel_notify_color_title = R.string.vallerel_notify_color_title;
    public static int vallerel_notify_color_new = R.string.vallerel_notify_color_new;
    public static int vallerel_notify_color_updated = R.string.vallerel_notify_color_updated;
}
