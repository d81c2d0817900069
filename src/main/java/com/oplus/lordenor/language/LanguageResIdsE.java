/*
 * Two int identifiers, where dialogTheme copies the second one's value once, at class
 * initialisation.
 */
package com.oplus.lordenor.language;

public abstract class LanguageResIdsE {
    public static int languageResId1 = 0x7f11002e;
    public static int languageResId2 = 0x7f11002f;
    public static int dialogTheme = languageResId2;
}
