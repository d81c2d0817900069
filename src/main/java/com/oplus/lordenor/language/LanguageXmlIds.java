/*
 * One reassignable static int, copied from LanguageResIdsF at class initialisation.
 */
package com.oplus.lordenor.language;

public abstract class LanguageXmlIds {
    public static int languagePreferences = LanguageResIdsF.languageResId1;
}
