/*
 * Holds dimension ids of the default icon size and of the icon list spacing, with id8 the tablet
 * variant.
 */
package com.oplus.lordenor.common;

import com.oplus.lordenor.R;

public abstract class CommonResIdsC {
    public static int defaultIconSize = R.dimen.common_default_icon_size;
    public static int id7 = R.dimen.common_icon_list_spacing;
    public static int id8 = R.dimen.common_icon_list_spacing_tablet;
}
