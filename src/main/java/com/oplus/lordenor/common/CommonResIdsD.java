/*
 * Holds drawable ids of the logo and a search icon.
 */
package com.oplus.lordenor.common;

import com.oplus.lordenor.R;

public abstract class CommonResIdsD {
    public static int logo = R.drawable.common_logo;
    public static int id1 = R.drawable.common_search_icon;
}
