/*
 * Holds one key string, plus a singleton the private constructor keeps unique.
 */
package com.oplus.lordenor.icon.entity;

public final class Constants {
    public static final Constants INSTANCE = new Constants();
    public static final String SIMPLE_MODE_ENABLE_KEY = "simple_mode_enabled";

    private Constants() {
    }
}
