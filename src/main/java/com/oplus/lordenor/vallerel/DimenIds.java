/*
 * Holds dimension identifiers as public static int fields on an abstract class: thirty-eight
 * numbered fixed integer literals followed by twenty-six named values from R.dimen. Nothing here
 * is final, so a value assigned at runtime is what every later reader sees.
 */
package com.oplus.lordenor.vallerel;

import com.oplus.lordenor.R;

public abstract class DimenIds {

    /**
     * The numbered literals are not linked to the generated R class. If the resources no longer
     * hold a dimension with one of these values, Resources.getDimension and its relatives throw
     * Resources.NotFoundException at lookup time instead of failing compilation.
     */
    public static int dimenRes01 = 2131165350;

    public static int dimenRes02 = 2131165352;

    public static int dimenRes03 = 2131165354;

    public static int dimenRes04 = 2131165367;

    public static int dimenRes05 = 2131165370;

    public static int dimenRes06 = 2131165371;

    public static int dimenRes07 = 2131165372;

    public static int dimenRes08 = 2131165377;

    public static int dimenRes09 = 2131165378;

    public static int dimenRes10 = 2131165379;

    public static int dimenRes11 = 2131165380;

    public static int dimenRes12 = 2131166563;

    public static int dimenRes13 = 2131166564;

    public static int dimenRes14 = 2131166565;

    public static int dimenRes15 = 2131167219;

    public static int dimenRes16 = 2131167220;

    public static int dimenRes17 = 2131167221;

    public static int dimenRes18 = 2131167224;

    public static int dimenRes19 = 2131167225;

    public static int dimenRes20 = 2131167226;

    public static int dimenRes21 = 2131167260;

    public static int dimenRes22 = 2131167329;

    public static int dimenRes23 = 2131167331;

    public static int dimenRes24 = 2131167332;

    public static int dimenRes25 = 2131167638;

    public static int dimenRes26 = 2131167639;

    public static int dimenRes27 = 2131167640;

    public static int dimenRes28 = 2131167641;

    public static int dimenRes29 = 2131167642;

    public static int dimenRes30 = 2131167644;

    public static int dimenRes31 = 2131167711;

    public static int dimenRes32 = 2131167712;

    public static int dimenRes33 = 2131167713;

    public static int dimenRes34 = 2131167714;

    public static int dimenRes35 = 2131167715;

    public static int dimenRes36 = 2131167721;

    public static int dimenRes37 = 2131167722;

    public static int dimenRes38 = 2131167723;
    /**
     * From here on each field mirrors a dimension in R.dimen, so removing or renaming that
     * resource breaks compilation of this class.
     */
    public static int topColorListMarginTop = R.dimen.vallerel_top_list_margin_top;
    public static int topColorListItemSpacing = R.dimen.vallerel_top_list_item_spacing;
    public static int bottomColorListItemSpacing = R.dimen.vallerel_bottom_list_item_spacing;
    public static int colorGridItemSpacing = R.dimen.vallerel_grid_item_spacing;
    public static int colorGridLineSpacing = R.dimen.vallerel_grid_line_spacing;
    public static int themeListTopMargin = R.dimen.vallerel_theme_list_top_margin;
    public static int colorListItemSpacing = R.dimen.vallerel_list_item_spacing;
    public static int colorListEdgeSpacing = R.dimen.vallerel_list_edge_spacing;
    public static int panelPeekHeight = R.dimen.vallerel_panel_peek_height;
    public static int panelPeekHeightCompact = R.dimen.vallerel_panel_peek_height_compact;
    public static int panelWidthLarge = R.dimen.vallerel_panel_width_large;
    public static int themeListEdgeMargin = R.dimen.vallerel_theme_list_edge_margin;
    public static int themeItemSpacing = R.dimen.vallerel_theme_item_spacing;
    public static int groupNameTextSize = R.dimen.vallerel_group_name_text_size;
    public static int customNameTextSize = R.dimen.vallerel_custom_name_text_size;
    public static int groupItemGap = R.dimen.vallerel_group_item_gap;
    public static int gridEdgeMargin = R.dimen.vallerel_grid_edge_margin;
    public static int gridItemGap = R.dimen.vallerel_grid_item_gap;
    public static int gridItemHeight = R.dimen.vallerel_grid_item_height;
    public static int itemTextSize = R.dimen.vallerel_item_text_size;
    /**
     * The outer radius, inner radius and gap are three independent resources, and nothing here
     * keeps the inner radius below the outer one.
     */
    public static int groupThumbnailOuterRadius = R.dimen.vallerel_group_thumbnail_outer_radius;
    public static int groupThumbnailInnerRadius = R.dimen.vallerel_group_thumbnail_inner_radius;
    public static int groupThumbnailGap = R.dimen.vallerel_group_thumbnail_gap;
    public static int imageCornerSize = R.dimen.vallerel_image_corner_size;
    public static int entranceWidth = R.dimen.vallerel_entrance_width;
    public static int entranceHeight = R.dimen.vallerel_entrance_height;
}
