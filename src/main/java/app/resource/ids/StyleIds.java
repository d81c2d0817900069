/*
 * Holds the style resource id of the loading dialog.
 */
package app.resource.ids;

import com.oplus.lordenor.R;

public abstract class StyleIds {
    public static int loadingDialog = R.style.CommonLoadingDialog;
}
