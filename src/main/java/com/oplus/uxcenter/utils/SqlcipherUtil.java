package com.oplus.uxcenter.utils;

public final class SqlcipherUtil {
    public static final SqlcipherUtil INSTANCE = new SqlcipherUtil();

    static {
        // Class initialization loads the native library, so findSqlcipher is bound before any
        // caller can reach INSTANCE.
        System.loadLibrary("oplusSqlcipher");
    }

    public final native String findSqlcipher();
}
