/*
 * Twenty-eight public static int fields: twenty-seven literal values and one, id11, taken from
 * R.string.icon_style_title. None is final, so an assignment anywhere changes what later readers
 * see, and the declaration order has no effect because each initializer stands alone.
 */
package com.oplus.lordenor.icon;

import com.oplus.lordenor.R;

public abstract class IconStringIds {
    public static int res_7f100265 = 2131755621;
    public static int res_7f10003d = 2131755069;
    public static int res_7f100044 = 2131755076;
    public static int res_7f1000ca = 2131755210;
    public static int res_7f1000e0 = 2131755232;
    public static int res_7f1000fd = 2131755261;
    public static int res_7f100103 = 2131755267;
    public static int res_7f100104 = 2131755268;
    public static int res_7f100107 = 2131755271;
    public static int res_7f100108 = 2131755272;
    public static int res_7f100109 = 2131755273;
    public static int res_7f10011c = 2131755292;
    public static int res_7f1001b9 = 2131755449;
    public static int res_7f1001bc = 2131755452;
    public static int res_7f1001bd = 2131755453;
    public static int res_7f1001be = 2131755454;
    public static int res_7f1001cb = 2131755467;
    public static int res_7f1001d0 = 2131755472;
    public static int res_7f1001d5 = 2131755477;
    public static int res_7f1001f7 = 2131755511;
    public static int res_7f1001fb = 2131755515;
    public static int res_7f10023f = 2131755583;
    public static int res_7f100240 = 2131755584;
    public static int res_7f10025f = 2131755615;
    public static int res_7f100260 = 2131755616;
    public static int res_7f100261 = 2131755617;
    public static int res_7f100264 = 2131755620;
    /**
     * The only field bound to a named R.string entry, so it tracks the generated resource id,
     * while the fields above keep their fixed literals.
     */
    public static int id11 = R.string.icon_style_title;
}
