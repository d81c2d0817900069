/*
 * Exposes the R.dimen ids of the caltator preview: its bottom padding for phone, tablet and
 * landscape tablet, and its text size for phone and tablet.
 */
package resources;

import com.oplus.lordenor.R;

public abstract class DimenResources {
    public static int paddingBottomPhone = R.dimen.common_caltator_padding_bottom_phone;
    public static int paddingBottomTablet = R.dimen.common_caltator_padding_bottom_tablet;
    public static int paddingBottomTabletLandscape = R.dimen.common_caltator_padding_bottom_tablet_landscape;
    public static int textSizePhone = R.dimen.common_caltator_text_size_phone;
    public static int textSizeTablet = R.dimen.common_caltator_text_size_tablet;
}
