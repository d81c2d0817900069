/*
 * Reads the current Configuration and resolves it to a flags long through FlagResolver. The low 32
 * bits are then decoded into a ColorConfig type and theme index. On any exception the error is
 * logged and the ColorConfig built so far is returned, starting from ColorConfig(0, 0). The final
 * result is always logged at debug level.
 */
package com.oplus.lordenor.vallerel.util;

import android.content.res.Configuration;

import com.oplus.lordenor.common.UxLog;
import com.oplus.lordenor.vallerel.bean.ColorConfig;

import config.ConfigurationApplier;
import flags.FlagResolver;

import org.jetbrains.annotations.NotNull;

public final class ValleRelConfigHelper {
    @NotNull
    public static final ValleRelConfigHelper INSTANCE = new ValleRelConfigHelper();

    public static boolean hasFlag(int value, int flag) {
        // True only when every bit of flag is present in value; a flag of 0 always matches.
        return (value & flag) == flag;
    }

    public static boolean hasLowBits(int value) {
        // True when any of the low 16 bits is non-zero.
        return ((value & 0xFFFF) != 0);
    }

    @NotNull
    public static ColorConfig parseMaterialConfig() {
        ColorConfig result = new ColorConfig(0, 0);

        try {
            Configuration configuration = ConfigurationApplier.getConfiguration();
            long dataLong = FlagResolver.getFlagResolver().resolveFlags(configuration);
            // The int cast drops the high word, so only the low 32 bits take part in decoding.
            long dataInt = (int)dataLong;
            int type = 0;
            // Flags are tested in this fixed order and the first match wins. For example, a value
            // with both 65536 and 131072 set yields type 1; if nothing matches, the type stays 0.
            if (hasFlag((int)dataInt, 65536)) {
                type = 1;
            } else if (hasFlag((int)dataInt, 131072)) {
                type = 2;
            } else if (hasFlag((int)dataInt, 1048576)) {
                type = 3;
            } else if (hasFlag((int)dataInt, 262144)) {
                // Inside the 262144 case, a non-zero low half selects type 5 and an empty one
                // selects type 4.
                if (hasLowBits((int)dataInt)) {
                    type = 5;
                } else {
                    type = 4;
                }
            } else if (hasFlag((int)dataInt, 524288)) {
                type = 6;
            }
            result.setType(type);
            int index = 0;
            // The low 16 bits carry the index; any type not matched here keeps index 0.
            if (result.isColorGroup()) {
                index = ((int)dataInt & 0xFFFF);
            } else if (result.isSingleType()) {
                // Single types are offset by 5 and capped at 14, so low bits 3 give 8 and low bits
                // 20 give 14.
                index = ((int)dataInt & 0xFFFF) + 5;
                if (index >= 15) index = 14;
            } else if (result.isGoogleColorType()) {
                index = ((int)dataInt & 0xFFFF);
            }

            result.setThemeIndex(index);
        } catch (Exception e) {
            UxLog.errorWithException("Color", "ValleRelConfigHelper", "parseMaterialConfig error: " + e, false, e);
        }

        UxLog.debugWithException("Color", "ValleRelConfigHelper", "parseMaterialConfig, " + result, false, null);
        return result;
    }
}
