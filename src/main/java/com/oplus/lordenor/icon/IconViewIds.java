/*
 * Eight mutable public static ints; res_7f090072 duplicates CommonViewIds' field of the same name
 * and value, but reassigning one leaves the other unchanged.
 */
package com.oplus.lordenor.icon;

public abstract class IconViewIds {
    public static int res_7f090072 = 2131296370;
    public static int res_7f0901d0 = 2131296720;
    public static int res_7f0901d8 = 2131296728;
    public static int res_7f0901f8 = 2131296760;
    public static int res_7f090229 = 2131296809;
    public static int res_7f09028a = 2131296906;
    public static int res_7f09029e = 2131296926;
    public static int res_7f090309 = 2131297033;
}
