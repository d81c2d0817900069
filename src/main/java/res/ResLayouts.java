/*
 * Exposes the R.layout ids of the personal entity title and item rows.
 */
package res;

import com.oplus.lordenor.R;

public abstract class ResLayouts {
    public static int titleTextView = R.layout.personal_entity_title;
    public static int itemTextView = R.layout.personal_entity_item;
}
