/*
 * Holds one public, non-final static int that any code may reassign.
 */
package com.oplus.lordenor.common;

public abstract class CommonBoolIds {
    public static int res_7f050018 = 2131034136;
}
