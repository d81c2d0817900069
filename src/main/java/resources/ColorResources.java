/*
 * Exposes the R.color id of the common exp title colour.
 */
package resources;

import com.oplus.lordenor.R;

public abstract class ColorResources {
    public static int EXP_TITLE_COLOR = R.color.common_exp_title_color;
}
