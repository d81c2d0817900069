/*
 * Five non-final public static ints; IconViewIds declares res_7f090072 with the same value.
 */
package com.oplus.lordenor.common;

public abstract class CommonViewIds {
    public static int res_7f090072 = 2131296370;
    public static int res_7f09013a = 2131296570;
    public static int res_7f0902e6 = 2131296998;
    public static int res_7f0903bd = 2131297213;
    public static int res_7f0903e7 = 2131297255;
}
