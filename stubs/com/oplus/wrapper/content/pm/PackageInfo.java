package com.oplus.wrapper.content.pm;

/**
 * Stand-in for the device's PackageInfo wrapper: hands on to the framework's hidden fields.
 */
public class PackageInfo {
    private final android.content.pm.PackageInfo info;

    public PackageInfo(android.content.pm.PackageInfo info) {
        this.info = info;
    }

    public String getOverlayTarget() {
        return info.overlayTarget;
    }
}
