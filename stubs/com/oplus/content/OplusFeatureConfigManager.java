package com.oplus.content;

import android.app.ActivityThread;
import android.app.Application;

/**
 * Stand-in for the device's feature-config service: a feature is present when the package manager
 * reports it as a system feature.
 */
public final class OplusFeatureConfigManager {
    private static final OplusFeatureConfigManager INSTANCE = new OplusFeatureConfigManager();

    public static OplusFeatureConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean hasFeature(String name) {
        ActivityThread thread = ActivityThread.currentActivityThread();
        Application app = thread == null ? null : thread.getApplication();
        return app != null && app.getPackageManager().hasSystemFeature(name);
    }
}
