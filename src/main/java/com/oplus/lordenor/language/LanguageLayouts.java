/*
 * One reassignable static int, copied from LanguageResIdsC at class initialisation.
 */
package com.oplus.lordenor.language;

public abstract class LanguageLayouts {
    public static int preferenceActivity = LanguageResIdsC.languageResId1;
}
