package resources;

import com.oplus.lordenor.R;

/** Float resources: the theme list's share of the screen width. */
public abstract class FloatIds {
    public static int ux_icon_picker_total_width_proportion = R.dimen.ux_icon_picker_total_width_proportion;
}
