/*
 * Pairs a one-entry attribute array with an index starting at 0.
 */
package com.oplus.lordenor.common;

import com.oplus.lordenor.R;

public abstract class CommonStyleableIds {
    public static int[] styleableAttrs = {R.attr.roundCornerRadius};
    public static int styleableIndex;
}
