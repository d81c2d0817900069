/*
 * Exposes the R.id view ids of the external screen root and of its detail list, bottom bar and
 * more button, as static int fields.
 */
package res;

import com.oplus.lordenor.R;

public abstract class ExternalScreenIds {
    public static int detail_recycler_view = R.id.detail_recycler_view;
    public static int detail_bottom_bar = R.id.detail_bottom_bar;
    public static int detail_more_button = R.id.detail_more_button;
    public static int external_screen_root = R.id.external_screen_root;
}
