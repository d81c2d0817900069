/*
 * Exposes the default corner radius dimension resource id to this package.
 */
package framedimens;

import com.oplus.lordenor.R;

public abstract class FrameDimens {
    public static int defaultCornerRadius = R.dimen.default_corner_radius;
}
