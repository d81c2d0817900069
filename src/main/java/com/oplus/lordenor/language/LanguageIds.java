package com.oplus.lordenor.language;

/**
 * View ids of the preference activity and its fragment, read at run time like the other holders.
 */
public abstract class LanguageIds {
    public static int appBarLayout = LanguageResIdsB.languageResId1;
    public static int fragmentContainer = LanguageResIdsB.languageResId2;
    public static int toolbar = LanguageResIdsB.languageResId5;
}
