/*
 * Fourteen public static int fields with literal initializers and no methods; none is final, so an
 * assignment anywhere replaces the value for all later readers, and IconStringIds keeps its own
 * separate set of similar fields.
 */
package com.oplus.lordenor.common;

public abstract class CommonStringIds {
    public static int res_7f10005d = 2131755101;
    public static int res_7f1000d8 = 2131755224;
    public static int res_7f1000d9 = 2131755225;
    public static int res_7f100111 = 2131755281;
    public static int res_7f1001ee = 2131755502;
    public static int res_7f10020e = 2131755534;
    public static int res_7f10020f = 2131755535;
    public static int res_7f100212 = 2131755538;
    public static int res_7f100266 = 2131755622;
    public static int res_7f100267 = 2131755623;
    public static int res_7f100269 = 2131755625;
    public static int res_7f10026b = 2131755627;
    public static int res_7f10026c = 2131755628;
    public static int res_7f10029a = 2131755674;
}
