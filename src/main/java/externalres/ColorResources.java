/*
 * Exposes the external background colour resource id under the name background.
 */
package externalres;

import com.oplus.lordenor.R;

public abstract class ColorResources {
    public static int background = R.color.external_background;
}
