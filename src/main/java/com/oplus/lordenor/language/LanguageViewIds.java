package com.oplus.lordenor.language;

/**
 * Optional views of the update fragment; a layout may leave them out.
 */
public abstract class LanguageViewIds {
    public static int animationImage = LanguageResIdsB.languageResId3;
    public static int noNetworkView = LanguageResIdsB.languageResId4;
}
