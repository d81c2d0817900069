/*
 * Holds view identifiers as mutable public static fields: twenty-nine numbered fixed integer
 * literals and one named value from R.id.
 */
package com.oplus.lordenor.vallerel;

import com.oplus.lordenor.R;

public abstract class ViewIds {
    /**
     * findViewById returns null for a literal that no inflated view carries, so code reading these
     * values must allow for a missing view.
     */
    public static int viewRes01 = 2131296410;

    public static int viewRes02 = 2131296430;

    public static int viewRes03 = 2131296431;

    public static int viewRes04 = 2131296463;

    public static int viewRes05 = 2131296465;

    public static int viewRes06 = 2131296528;

    public static int viewRes07 = 2131296687;

    public static int viewRes08 = 2131296698;

    public static int viewRes09 = 2131296699;

    public static int viewRes10 = 2131296805;

    public static int viewRes11 = 2131296814;

    public static int viewRes12 = 2131296942;

    public static int viewRes13 = 2131297039;

    public static int viewRes14 = 2131297040;

    public static int viewRes15 = 2131297041;

    public static int viewRes16 = 2131297203;

    public static int viewRes17 = 2131297234;

    public static int viewRes18 = 2131297235;

    public static int viewRes19 = 2131297249;

    public static int viewRes20 = 2131297252;

    public static int viewRes21 = 2131297258;

    public static int viewRes22 = 2131297275;

    public static int viewRes23 = 2131297283;

    public static int viewRes24 = 2131297284;

    public static int viewRes25 = 2131297285;

    public static int viewRes26 = 2131297286;

    public static int viewRes27 = 2131297316;

    public static int viewRes28 = 2131297320;

    public static int viewRes29 = 2131297321;
    /**
     * This is the only field here bound to R.id, so it tracks the generated id whenever the
     * resources change.
     */
    public static int topColorListAnchor = R.id.top_color_list_anchor;
}
