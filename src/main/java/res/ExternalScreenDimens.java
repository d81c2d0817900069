/*
 * Exposes the R.dimen ids of the external screen detail list's horizontal padding and item
 * spacing.
 */
package res;

import com.oplus.lordenor.R;

public abstract class ExternalScreenDimens {
    public static int detail_list_horizontal_padding = R.dimen.external_detail_list_horizontal_padding;
    public static int detail_item_spacing = R.dimen.external_detail_item_spacing;
}
