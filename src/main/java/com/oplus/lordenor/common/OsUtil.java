package com.oplus.lordenor.common;

import com.oplus.os.OplusBuild;

import kotlin.Result;
import kotlin.ResultKt;

/**
 * Helper methods for OS integration checks.
 */
public final class OsUtil {
    public static final OsUtil INSTANCE = new OsUtil();

    /**
     * True when the reported OS version is 34 or higher. Any throwable from the query is logged
     * and turns into false, so callers never see an exception.
     */
    public static final boolean isOsVersionAtLeast34() {
        try {
            Result.Companion companion = Result.Companion;
            return OplusBuild.getOplusOSVERSION() >= 34;
        } catch (Throwable th2) {
            Result.Companion companion2 = Result.Companion;
            Throwable error = Result.exceptionOrNull_impl(Result.constructor_impl(ResultKt.createFailure(th2)));
            if (error != null) {
                UxLog.logError("Common", "OsUtil", "get OS version error " + error, false, null, 24, null);
            }
            return false;
        }
    }
}
