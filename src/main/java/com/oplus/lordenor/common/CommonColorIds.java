/*
 * Four public static int fields, none final, so every reader sees any reassignment.
 */
package com.oplus.lordenor.common;

public abstract class CommonColorIds {
    public static int res_7f060b12 = 2131102482;
    public static int res_7f060b17 = 2131102487;
    public static int res_7f060b20 = 2131102496;
    public static int res_7f060b34 = 2131102516;
}
