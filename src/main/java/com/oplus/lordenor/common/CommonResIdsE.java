/*
 * Holds view ids: appBarLayout and appbar_layout name one id, and toolbar and id4 name another.
 */
package com.oplus.lordenor.common;

import com.oplus.lordenor.R;

public abstract class CommonResIdsE {
    public static int appBarLayout = R.id.app_bar_layout;
    public static int appbar_layout = R.id.app_bar_layout;
    public static int toolbar = R.id.toolbar;
    public static int id2 = R.id.ad_button;
    public static int id4 = R.id.toolbar;
}
