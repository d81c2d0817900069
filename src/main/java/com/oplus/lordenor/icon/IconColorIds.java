/*
 * Two public static ints, not final, grouped in an abstract class.
 */
package com.oplus.lordenor.icon;

public abstract class IconColorIds {
    public static int res_7f060b6f = 2131102575;
    public static int res_7f060b74 = 2131102580;
}
