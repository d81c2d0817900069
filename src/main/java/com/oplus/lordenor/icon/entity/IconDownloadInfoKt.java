/*
 * Holds one public int constant, SUCCESS, with the value 200.
 */
package com.oplus.lordenor.icon.entity;

public final class IconDownloadInfoKt {
    public static final int SUCCESS = 200;
}
