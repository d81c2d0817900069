/*
 * Eight public static int fields in an abstract class with no methods; because none is final, an
 * assignment anywhere changes the value every later reader gets.
 */
package com.oplus.lordenor.common;

public abstract class CommonDimenIds {
    public static int res_7f0700c5 = 2131165381;
    public static int res_7f0705a5 = 2131166629;
    public static int res_7f0705a6 = 2131166630;
    public static int res_7f07060c = 2131166732;
    public static int res_7f070623 = 2131166755;
    public static int res_7f0707d9 = 2131167193;
    public static int res_7f070851 = 2131167313;
    public static int res_7f070852 = 2131167314;
}
