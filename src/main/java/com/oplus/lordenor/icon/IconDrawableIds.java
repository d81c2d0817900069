/*
 * Three public static int fields that any code can reassign.
 */
package com.oplus.lordenor.icon;

public abstract class IconDrawableIds {
    public static int res_7f0803e4 = 2131231716;
    public static int res_7f08046f = 2131231855;
    public static int res_7f080470 = 2131231856;
}
