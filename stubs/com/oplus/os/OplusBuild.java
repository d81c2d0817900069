package com.oplus.os;

import com.oplus.wrapper.os.SystemProperties;

/** Stand-in for the device's OS build info: the OS version from its system property, 0 when unset. */
public final class OplusBuild {
    private OplusBuild() {
    }

    public static int getOplusOSVERSION() {
        return SystemProperties.getInt("ro.build.version.oplus.sdk", 0);
    }

    /** The OS SDK version, read once from the same system property. */
    public static final class VERSION {
        public static final int SDK_VERSION = getOplusOSVERSION();

        private VERSION() {
        }
    }
}
