/*
 * Exposes the R.drawable id of the personal item background.
 */
package res;

import com.oplus.lordenor.R;

public abstract class ResDrawables {
    public static int itemBackground = R.drawable.personal_item_background;
}
