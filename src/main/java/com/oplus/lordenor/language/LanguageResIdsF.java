/*
 * Holds a single int identifier in a non-final static field.
 */
package com.oplus.lordenor.language;

public abstract class LanguageResIdsF {
    public static int languageResId1 = 0x7f130002;
}
