package com.oplus.uxdesign.common;

import com.oplus.content.OplusFeatureConfigManager;

/** Stand-in for the system's feature flags, read through the device's feature config. */
public final class SystemFeature {
    private SystemFeature() {
    }

    /** Whether the theme store's intent must be checked before it is offered. */
    public static boolean isThemeStoreIntentCheckNeeded() {
        return OplusFeatureConfigManager.getInstance().hasFeature("oplus.software.themestore.intent_check");
    }
}
