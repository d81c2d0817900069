/*
 * Gives the image package the default corner radius dimension resource id.
 */
package imagedimens;

import com.oplus.lordenor.R;

public abstract class ImageDimens {
    public static int defaultCornerRadius = R.dimen.default_corner_radius;
}
