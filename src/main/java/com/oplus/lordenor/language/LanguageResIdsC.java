/*
 * Holds a single int identifier in a non-final static field.
 */
package com.oplus.lordenor.language;

public abstract class LanguageResIdsC {
    public static int languageResId1 = 0x7f0c001c;
}
