/*
 * Exposes the R.id view id of the personal title view.
 */
package res;

import com.oplus.lordenor.R;

public abstract class ResIds {
    public static int titleView = R.id.personal_title_view;
}
