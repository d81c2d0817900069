/*
 * Exposes the R.color id of the personal label's main colour.
 */
package theme;

import com.oplus.lordenor.R;

public abstract class ThemeColorIds {
    public static int label_color_main = R.color.personal_label_color_main;
}
