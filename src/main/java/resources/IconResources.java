/*
 * Exposes the R.drawable ids of the common widget icon, both plain and wrapped in a square.
 */
package resources;

import com.oplus.lordenor.R;

public abstract class IconResources {
    public static int AGILE_WINDOW_IC_WIDGET = R.drawable.common_ic_widget;
    public static int AGILE_WINDOW_IC_WIDGET_WRAPPED_SQUARE = R.drawable.common_ic_widget_wrapped_square;
}
