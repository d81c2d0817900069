// Stand-in for the system's component-info wrapper (com.oplus.wrapper.content.pm.ComponentInfo).
package com.oplus.wrapper.content.pm;

import android.content.ComponentName;

/**
 * Builds a new ComponentName from the wrapped info on each call.
 */
public class ComponentInfo {
    private final android.content.pm.ComponentInfo info;

    public ComponentInfo(android.content.pm.ComponentInfo info) {
        this.info = info;
    }

    public ComponentName getComponentName() {
        return new ComponentName(info.packageName, info.name);
    }
}
