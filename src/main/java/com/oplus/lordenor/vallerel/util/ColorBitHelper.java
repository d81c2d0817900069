package com.oplus.lordenor.vallerel.util;

import org.jetbrains.annotations.NotNull;

public final class ColorBitHelper {
    @NotNull
    public static final ColorBitHelper INSTANCE = new ColorBitHelper();

    public final long incrementHigh(long raw) {
        long hi = (raw >>> 32) + 1;
        // Only the incremented high word is kept and the low 32 bits come back zero; reaching the
        // limit resets to 0.
        return hi >= 1879048191L ? 0L : hi << 32;
    }

    public final long combineFlags(long raw, int type, int isDark) {
        return raw | type | isDark;
    }

    public final boolean isFlagSet(long raw) {
        // True when bits 16 to 31 are all zero, or when bit 20 is set.
        return ((raw << 32) >>> 48) == 0L || (((int) raw) & 0x00100000) == 0x00100000;
    }

    public final boolean containsMask(long raw, long mask) {
        return (raw & mask) == mask;
    }
}
