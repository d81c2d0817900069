/*
 * Holds the color resource id of the status bar background.
 */
package com.oplus.lordenor.common;

import com.oplus.lordenor.R;

public abstract class CommonColors {
    public static int statusBarBackground = R.color.common_status_bar_background;
}
