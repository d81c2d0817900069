/*
 * Exposes the external background colour resource id as the app bar background.
 */
package res;

import com.oplus.lordenor.R;

public abstract class ColorResources {
    public static int app_bar_background = R.color.external_background;
}
