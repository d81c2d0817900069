/*
 * Exposes the R.dimen id of the personal list's last-item bottom padding.
 */
package res;

import com.oplus.lordenor.R;

public abstract class ResDimens {
    public static int lastItemBottomPadding = R.dimen.personal_last_item_bottom_padding;
}
