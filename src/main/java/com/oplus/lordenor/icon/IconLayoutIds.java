package com.oplus.lordenor.icon;

/**
 * activityIxbeVioStyle is the key registered by the icon DataBinderMapperImpl.
 */
public abstract class IconLayoutIds {
    public static int activityIxbeVioStyle = 2131492897;
    public static int res_7f0c00df = 2131493087;
    public static int res_7f0c0129 = 2131493161;
    public static int res_7f0c0141 = 2131493185;
}
