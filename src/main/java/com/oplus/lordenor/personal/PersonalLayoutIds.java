package com.oplus.lordenor.personal;

/**
 * Fields are static but not final, so callers read the current value at run time and any code may
 * reassign it.
 */
public abstract class PersonalLayoutIds {
    public static int personalLayoutRes01 = 2131492894;
    public static int personalLayoutRes02 = 2131493092;
    public static int personalLayoutRes03 = 2131493093;
    public static int personalLayoutRes04 = 2131493094;
    public static int personalLayoutRes05 = 2131493095;
    public static int personalLayoutRes06 = 2131493159;
    public static int personalLayoutRes07 = 2131493160;
    public static int personalLayoutRes08 = 2131493162;
    public static int vectorSettingLayout = 2131493218;
}
