/*
 * Exposes the R.layout id ux_icon_pane_all of the icon pane.
 */
package resources;

import com.oplus.lordenor.R;

public abstract class LayoutIds {
    public static int ux_icon_pane_all = R.layout.ux_icon_pane_all;
}
