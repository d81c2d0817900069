/*
 * Setting null removes the key; getBoolean accepts only 1, 0, true and false (any case), and an
 * absent or non-numeric value gives the default.
 */
package com.oplus.wrapper.os;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the device's system-properties wrapper: a process-wide map, so values that are set
 * are answered back and unset keys give the caller's default.
 */
public final class SystemProperties {
    private static final ConcurrentHashMap<String, String> VALUES = new ConcurrentHashMap<>();

    private SystemProperties() {
    }

    public static void set(String key, String value) {
        if (value == null) {
            VALUES.remove(key);
        } else {
            VALUES.put(key, value);
        }
    }

    public static String get(String key) {
        return get(key, "");
    }

    public static String get(String key, String def) {
        String value = VALUES.get(key);
        return value == null ? def : value;
    }

    public static boolean getBoolean(String key, boolean def) {
        String value = VALUES.get(key);
        if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("0".equals(value) || "false".equalsIgnoreCase(value)) {
            return false;
        }
        return def;
    }

    public static int getInt(String key, int def) {
        return (int) getLong(key, def);
    }

    public static long getLong(String key, long def) {
        try {
            return Long.parseLong(VALUES.get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
