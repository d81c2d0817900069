/*
 * Static helpers that read and change a packed long, where the high 32 bits act as a counter and
 * the low bits hold flags and an index.
 */
package com.oplus.lordenor.vallerel.util;

import org.jetbrains.annotations.NotNull;

public final class ColorBitHelper {
    @NotNull
    public static final ColorBitHelper INSTANCE = new ColorBitHelper();

    public static long incrementHigh(long raw) {
        // The low word is dropped. For example, raw 0x0000000500000007 gives 6 << 32. Once the
        // incremented high word reaches 1879048191, the result wraps to 0.
        long hi = (raw >>> 32) + 1;
        return hi >= 1879048191L ? 0L : hi << 32;
    }

    public static long combineFlags(long raw, int type, int isDark) {
        return raw | type | isDark;
    }

    public static boolean isFlagSet(long raw) {
        // (raw << 32) >>> 48 isolates bits 16 to 31. The test passes when those bits are all zero
        // or when bit 20 is set.
        return ((raw << 32) >>> 48) == 0L || (((int) raw) & 0x00100000) == 0x00100000;
    }

    public static boolean containsMask(long raw, long mask) {
        return (raw & mask) == mask;
    }

    /** Only the high word is kept: the colour type bits and theme index are cleared. */
    public static long clearOutOfBoundFlags(long raw) {
        return raw & 0xFFFFFFFF00000000L;
    }

    public static long resetColorBits(long raw) {
        return clearOutOfBoundFlags(raw);
    }

    public static long setColorBits(long raw, int flag, int index) {
        return raw | flag | index;
    }

    public static boolean hasColorBit(long raw, long mask) {
        return containsMask(raw, mask);
    }
}
