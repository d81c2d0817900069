package com.oplus.wrapper.content.pm;

/** Stand-in for the system's ApplicationInfo wrapper: hands on to Android's ApplicationInfo. */
public class ApplicationInfo {
    private final android.content.pm.ApplicationInfo info;

    public ApplicationInfo(android.content.pm.ApplicationInfo info) {
        this.info = info;
    }

    public long getLongVersionCode() {
        return info.longVersionCode;
    }
}
