/*
 * Four consecutive int identifiers in non-final static fields that any code may reassign.
 */
package com.oplus.lordenor.language;

public abstract class LanguageResIdsA {
    public static int personaVariantA = 0x7f030039;
    public static int personaVariantB = 0x7f03003a;
    public static int personaVariantC = 0x7f03003b;
    public static int personaVariantD = 0x7f03003c;
}
