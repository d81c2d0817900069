/*
 * One reassignable public static int, with no accessor or lookup logic.
 */
package com.oplus.lordenor.icon;

public abstract class IconBoolIds {
    public static int res_7f05000c = 2131034124;
}
