/*
 * Holds a single non-final public static int and nothing else.
 */
package com.oplus.lordenor.icon;

public abstract class IconMiscIds {
    public static int res_7f0a0034 = 2131361844;
}
