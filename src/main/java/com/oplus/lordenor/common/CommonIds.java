/*
 * Holds view ids of the toolbars and the app bar; appBarLayout and app_bar_layout name the same
 * id.
 */
package com.oplus.lordenor.common;

import com.oplus.lordenor.R;

public abstract class CommonIds {
    public static int secondToolbar = R.id.second_toolbar;
    public static int appBarLayout = R.id.app_bar_layout;
    public static int app_bar_layout = R.id.app_bar_layout;
    public static int toolbar = R.id.toolbar;
}
