/*
 * Exposes the R.layout id of the personal space list.
 */
package support;

import com.oplus.lordenor.R;

public abstract class ResLayouts {
    public static int spaceLayout = R.layout.personal_space_list;
}
