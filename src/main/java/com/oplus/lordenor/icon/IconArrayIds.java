/*
 * Thirteen public static int fields with literal values and no methods; none is final, so any code
 * can reassign them, unlike the R-based fields in IconDimenIds, whose values come from the
 * generated resource class.
 */
package com.oplus.lordenor.icon;

public abstract class IconArrayIds {
    public static int res_7f030000 = 2130903040;
    public static int res_7f030001 = 2130903041;
    public static int res_7f03002d = 2130903085;
    public static int res_7f03002e = 2130903086;
    public static int res_7f030030 = 2130903088;
    public static int res_7f030032 = 2130903090;
    public static int res_7f030034 = 2130903092;
    public static int res_7f030036 = 2130903094;
    public static int res_7f030038 = 2130903096;
    public static int res_7f030041 = 2130903105;
    public static int res_7f030046 = 2130903110;
    public static int res_7f030047 = 2130903111;
    public static int res_7f030049 = 2130903113;
}
