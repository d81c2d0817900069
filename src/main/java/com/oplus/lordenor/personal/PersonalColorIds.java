package com.oplus.lordenor.personal;

/**
 * These are non-final static ints, so they are read at run time.
 */
public abstract class PersonalColorIds {
    public static int colorRes1 = 0x7f0600ae;
    public static int colorRes2 = 0x7f0600b1;
    public static int colorRes3 = 0x7f060b1e;
    public static int colorRes4 = 0x7f060b7c;
    public static int colorRes5 = 0x7f060b7f;
    public static int colorRes6 = 0x7f060b80;

}
