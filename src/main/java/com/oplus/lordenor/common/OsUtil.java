/*
 * Answers whether the OS version reported by OplusBuild is at least 34, logging the problem and
 * answering false when the lookup throws.
 */
package com.oplus.lordenor.common;

import com.oplus.os.OplusBuild;

/**
 * Helper methods for OS integration checks.
 */
public final class OsUtil {
    public static final OsUtil INSTANCE = new OsUtil();

    public static final boolean isOsVersionAtLeast34() {
        // Catching Throwable covers Errors as well as exceptions.
        try {
            return OplusBuild.getOplusOSVERSION() >= 34;
        } catch (Throwable th2) {
            UxLog.logError("Common", "OsUtil", "get OS version error " + th2);
            return false;
        }
    }
}
