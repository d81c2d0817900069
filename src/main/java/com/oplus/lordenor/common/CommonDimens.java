/*
 * Holds dimension resource ids of the shared screens: the second toolbar's margin, fade and shrink
 * distances and shrink offset, the normal and large header paddings, the icon cell size, the list
 * top paddings for phones and tablets, and an extra top padding.
 */
package com.oplus.lordenor.common;

import com.oplus.lordenor.R;

public abstract class CommonDimens {
    public static int secondToolbarMargin = R.dimen.second_toolbar_margin;
    public static int secondToolbarFadeDistance = R.dimen.second_toolbar_fade_distance;
    public static int secondToolbarShrinkDistance = R.dimen.second_toolbar_shrink_distance;
    public static int secondToolbarShrinkOffset = R.dimen.second_toolbar_shrink_offset;
    public static int headerPadding = R.dimen.common_header_padding;
    public static int headerPaddingLarge = R.dimen.common_header_padding_large;
    public static int iconCellSize = R.dimen.common_icon_cell_size;
    public static int listTopPadding = R.dimen.common_list_top_padding;
    public static int listTopPaddingTablet = R.dimen.common_list_top_padding_tablet;
    public static int list_top_extra_padding = R.dimen.common_list_top_extra_padding;
}
