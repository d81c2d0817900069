/*
 * Static int holders: each field copies its value from LanguageResIdsA when the class initialises,
 * and stays reassignable.
 */
package com.oplus.lordenor.language;

public abstract class LanguageArrayIds {
    public static int optionEntries = LanguageResIdsA.personaVariantA;
    public static int optionEntriesWithDialer = LanguageResIdsA.personaVariantB;
    public static int optionValues = LanguageResIdsA.personaVariantC;
    public static int optionValuesWithDialer = LanguageResIdsA.personaVariantD;
}
