/*
 * Exposes the R.dimen id that holds the icon picker's total width proportion.
 */
package resources;

import com.oplus.lordenor.R;

public abstract class FloatIds {
    public static int ux_icon_picker_total_width_proportion = R.dimen.common_icon_picker_width_proportion;
}
