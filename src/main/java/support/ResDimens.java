/*
 * Exposes the R.dimen id of the personal card corner radius.
 */
package support;

import com.oplus.lordenor.R;

public abstract class ResDimens {
    public static int cardCornerRadius = R.dimen.personal_card_corner_radius;
}
