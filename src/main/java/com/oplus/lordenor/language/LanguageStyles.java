/*
 * One reassignable static int, copied from LanguageResIdsE at class initialisation.
 */
package com.oplus.lordenor.language;

public abstract class LanguageStyles {
    public static int appTheme = LanguageResIdsE.languageResId1;
}
