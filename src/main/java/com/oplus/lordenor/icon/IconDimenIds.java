/*
 * Two groups of public, non-final static int fields: seventeen literal values, then fourteen
 * copied from R.dimen entries when the class initializes. The R-based fields hold dimension
 * resource ids, not sizes, so a caller must resolve them through Resources, for example with
 * getDimensionPixelSize, before using them as pixels.
 */
package com.oplus.lordenor.icon;

import com.oplus.lordenor.R;

public abstract class IconDimenIds {
    public static int res_7f0705e2 = 2131166690;
    public static int res_7f0705e3 = 2131166691;
    public static int res_7f0705e4 = 2131166692;
    public static int res_7f070607 = 2131166727;
    public static int res_7f070608 = 2131166728;
    public static int res_7f070609 = 2131166729;
    public static int res_7f07060e = 2131166734;
    public static int res_7f0707e1 = 2131167201;
    public static int res_7f0707e4 = 2131167204;
    public static int res_7f0707e5 = 2131167205;
    public static int res_7f070838 = 2131167288;
    public static int res_7f07084f = 2131167311;
    public static int res_7f07087b = 2131167355;
    public static int res_7f07087e = 2131167358;
    public static int res_7f07087f = 2131167359;
    public static int res_7f070946 = 2131167558;
    public static int res_7f070949 = 2131167561;
    /**
     * Folder dimensions: two paddings, a size, and a separate tablet size.
     */
    public static int folderOuterPadding = R.dimen.icon_folder_outer_padding;
    public static int folderInnerPadding = R.dimen.icon_folder_inner_padding;
    public static int folderSize = R.dimen.icon_folder_size;
    public static int folderSizeTablet = R.dimen.icon_folder_size_tablet;
    /**
     * Icon sizes and foreground sizes each come in the same three variants, compact closed, tablet
     * and default.
     */
    public static int iconSizeCompactClosed = R.dimen.icon_size_compact_closed;
    public static int iconSizeTablet = R.dimen.icon_size_tablet;
    public static int iconSizeDefault = R.dimen.icon_size_default;
    public static int foregroundSizeCompactClosed = R.dimen.icon_foreground_size_compact_closed;
    public static int foregroundSizeTablet = R.dimen.icon_foreground_size_tablet;
    public static int foregroundSizeDefault = R.dimen.icon_foreground_size_default;
    /**
     * The radius comes with separate min and max entries; nothing in this class relates or clamps
     * them.
     */
    public static int iconRadius = R.dimen.icon_radius;
    public static int iconRadiusMin = R.dimen.icon_radius_min;
    public static int iconRadiusMax = R.dimen.icon_radius_max;
    public static int iconDisplaySize = R.dimen.icon_display_size;
}
