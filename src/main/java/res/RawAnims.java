/*
 * Exposes the R.raw ids of the external entry animations, with a dark and a light form for the
 * first and second entry.
 */
package res;

import com.oplus.lordenor.R;

public abstract class RawAnims {
    public static int entry_first_dark = R.raw.external_entry_first_dark;
    public static int entry_first_light = R.raw.external_entry_first_light;
    public static int entry_second_dark = R.raw.external_entry_second_dark;
    public static int entry_second_light = R.raw.external_entry_second_light;
}
