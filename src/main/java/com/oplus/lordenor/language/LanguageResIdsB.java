/*
 * Five int identifiers of one resource type, in non-final static fields that any code may
 * reassign.
 */
package com.oplus.lordenor.language;

public abstract class LanguageResIdsB {
    public static int languageResId1 = 0x7f090072;
    public static int languageResId2 = 0x7f0901ac;
    public static int languageResId3 = 0x7f0901e6;
    public static int languageResId4 = 0x7f090291;
    public static int languageResId5 = 0x7f0903bd;
}
