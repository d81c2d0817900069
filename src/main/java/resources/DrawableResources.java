/*
 * Exposes the R.drawable ids of the caltator preview images for an open fold, a phone and a
 * tablet.
 */
package resources;

import com.oplus.lordenor.R;

public abstract class DrawableResources {
    public static int previewFoldOpen = R.drawable.common_caltator_preview_fold_open;
    public static int previewPhone = R.drawable.common_caltator_preview_phone;
    public static int previewTablet = R.drawable.common_caltator_preview_tablet;
}
