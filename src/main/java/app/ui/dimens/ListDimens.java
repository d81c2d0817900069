/*
 * Holds the margin and spacing dimension ids of the grid list.
 */
package app.ui.dimens;

import com.oplus.lordenor.R;

public abstract class ListDimens {
    public static int gridMargin = R.dimen.personal_grid_margin;
    public static int gridSpacing = R.dimen.personal_grid_spacing;
}
