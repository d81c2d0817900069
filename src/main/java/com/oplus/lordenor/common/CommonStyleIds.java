/*
 * One public static int field, not final, so reassignable from anywhere.
 */
package com.oplus.lordenor.common;

public abstract class CommonStyleIds {
    public static int res_7f11002c = 2131820588;
}
