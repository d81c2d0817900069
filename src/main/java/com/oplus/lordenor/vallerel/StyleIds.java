/*
 * Holds one style identifier as a fixed integer literal and three dialog and bottom sheet styles
 * taken from R.style.
 */
package com.oplus.lordenor.vallerel;

import com.oplus.lordenor.R;

public abstract class StyleIds {
    public static int styleRes = 2131821777;
    public static int panelDialog = R.style.VallerelPanelDialog;
    public static int bottomSheetDialog = R.style.VallerelBottomSheetDialog;
    public static int bottomSheetTheme = R.style.VallerelBottomSheetTheme;
}
