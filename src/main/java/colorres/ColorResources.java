/*
 * Holds the color resource id of the external background.
 */
package colorres;

import com.oplus.lordenor.R;

public abstract class ColorResources {
    public static int backgroundColor = R.color.external_background;
}
