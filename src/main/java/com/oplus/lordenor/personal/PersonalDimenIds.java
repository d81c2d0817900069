package com.oplus.lordenor.personal;

/**
 * These are non-final static ints, so callers read the current value at run time. Values rise with
 * the number in each name.
 */
public abstract class PersonalDimenIds {
    public static int dimenRes1 = 0x7f0707df;
    public static int dimenRes2 = 0x7f07095e;
    public static int dimenRes3 = 0x7f07095f;
    public static int dimenRes4 = 0x7f070962;
    public static int dimenRes5 = 0x7f070965;
    public static int dimenRes6 = 0x7f070966;
    public static int dimenRes7 = 0x7f070969;
    public static int dimenRes8 = 0x7f07096c;
    public static int dimenRes9 = 0x7f07096d;
    public static int dimenRes10 = 0x7f070973;
    public static int dimenRes11 = 0x7f070974;
    public static int dimenRes12 = 0x7f070975;
    public static int dimenRes13 = 0x7f070976;
    public static int dimenRes14 = 0x7f070979;
}
