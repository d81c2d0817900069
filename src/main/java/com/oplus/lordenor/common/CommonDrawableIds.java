/*
 * Two non-final public static int fields in an abstract class without methods.
 */
package com.oplus.lordenor.common;

public abstract class CommonDrawableIds {
    public static int res_7f0803df = 2131231711;
    public static int res_7f0803e3 = 2131231715;
}
