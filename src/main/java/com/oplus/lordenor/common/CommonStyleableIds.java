package com.oplus.lordenor.common;

/**
 * styleableIndex is never assigned here, so it stays 0, the position of the only entry.
 */
public abstract class CommonStyleableIds {
    public static int[] styleableAttrs = {2130970397};
    public static int styleableIndex;
}
