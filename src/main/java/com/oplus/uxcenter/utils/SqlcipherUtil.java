package com.oplus.uxcenter.utils;

public final class SqlcipherUtil {
    public static final SqlcipherUtil INSTANCE = new SqlcipherUtil();

    /**
     * The key came from the native library liboplusSqlcipher, which is not here; the stand-in
     * net.sqlcipher database keeps no encryption and ignores the key.
     */
    public final String findSqlcipher() {
        return "";
    }
}
