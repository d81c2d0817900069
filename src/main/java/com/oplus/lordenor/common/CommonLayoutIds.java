/*
 * A single mutable public static int, with no methods around it.
 */
package com.oplus.lordenor.common;

public abstract class CommonLayoutIds {
    public static int res_7f0c0032 = 2131492914;
}
