/*
 * A three-value int array, an index defaulting to 0, and fields valueOne and valueTwo holding 1
 * and 2.
 */
package com.oplus.lordenor.icon;

public abstract class IconStyleableIds {
    public static int[] styleableAttrs = {2130968690, 2130969877, 2130970161};
    public static int styleableIndex;
    public static int valueOne = 1;
    public static int valueTwo = 2;
}
