/*
 * Exposes the R.layout ids of the external screen home activity and its entry item.
 */
package res;

import com.oplus.lordenor.R;

public abstract class Layouts {
    public static int activity_external_screen_home = R.layout.activity_external_screen_home;
    public static int item_external_entry = R.layout.item_external_entry;
}
