package com.oplus.os;

import com.oplus.wrapper.os.SystemProperties;

/** Stand-in for the device's OS build info: the OS version from its system property, 0 when unset. */
public final class OplusBuild {
    private OplusBuild() {
    }

    public static int getOplusOSVERSION() {
        return SystemProperties.getInt("ro.build.version.oplus.sdk", 0);
    }

    /** The SDK level that the OS is built on: its system property, else the platform's. */
    public static final class VERSION {
        public static final int SDK_VERSION = SystemProperties.getInt("ro.build.version.oplus.sdk_level", android.os.Build.VERSION.SDK_INT);

        private VERSION() {
        }
    }
}
