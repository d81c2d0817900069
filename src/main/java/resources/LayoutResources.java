/*
 * Exposes the R.layout id of the common caltator preview.
 */
package resources;

import com.oplus.lordenor.R;

public abstract class LayoutResources {
    public static int caltaTorPreview = R.layout.common_caltator_preview;
}
