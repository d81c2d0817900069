/*
 * Exposes the R.id view ids of the caltator preview layout, its preview image, and its title,
 * primary and secondary texts.
 */
package resources;

import com.oplus.lordenor.R;

public abstract class IdResources {
    public static int previewImage = R.id.caltator_preview_image;
    public static int previewLayout = R.id.caltator_preview_layout;
    public static int primaryText = R.id.caltator_primary_text;
    public static int secondaryText = R.id.caltator_secondary_text;
    public static int titleText = R.id.caltator_title_text;
}
