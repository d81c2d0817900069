/*
 * Exposes the R.layout id of the external screen item detail activity.
 */
package res;

import com.oplus.lordenor.R;

public abstract class ExternalScreenLayouts {
    public static int activity_external_screen_item_detail = R.layout.activity_external_screen_item_detail;
}
