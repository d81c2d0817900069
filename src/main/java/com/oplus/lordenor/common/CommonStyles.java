/*
 * Holds the style resource id of the app's theme.
 */
package com.oplus.lordenor.common;

import com.oplus.lordenor.R;

public abstract class CommonStyles {
    public static int appTheme = R.style.AppTheme;
}
