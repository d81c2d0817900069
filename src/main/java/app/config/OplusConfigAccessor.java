/*
 * Reads and writes three extra values kept alongside an Android Configuration: a theme-changed
 * int, a theme-changed flags long and an IxbeVio long. Each call looks up the wrapper again
 * through OplusBaseConfiguration.of, so nothing is cached, and writes go straight onto the
 * wrapper's extra object. Getters also return -1 when the wrapper exists but its extra object is
 * null, so a returned -1 cannot be told apart from a stored -1.
 */
package app.config;

import android.content.res.Configuration;
import android.content.res.OplusBaseConfiguration;

import oplus.content.res.OplusExtraConfiguration;

/**
 * These helpers act on the extras that OplusBaseConfiguration keeps for a Configuration. For null
 * the getters return -1 and the setters do nothing.
 */
public final class OplusConfigAccessor {
    /**
     * Shared instance, needed only to call safeCast; every other member is static.
     */
    public static final OplusConfigAccessor INSTANCE = new OplusConfigAccessor();

    public static final int getThemeChanged(Configuration config) {
        OplusBaseConfiguration cfg = OplusBaseConfiguration.of(config);
        OplusExtraConfiguration extraConfig = cfg == null ? null : cfg.getOplusExtraConfiguration();
        return extraConfig != null ? extraConfig.mThemeChanged : -1;
    }

    public static final long getThemeChangedFlags(Configuration config) {
        OplusBaseConfiguration oplusBaseConfiguration = OplusBaseConfiguration.of(config);
        OplusExtraConfiguration cfg = oplusBaseConfiguration == null ? null : oplusBaseConfiguration.getOplusExtraConfiguration();
        return cfg != null ? cfg.mThemeChangedFlags : -1L;
    }

    public static final long getIxbeVioConfig(Configuration config) {
        OplusBaseConfiguration cfg = OplusBaseConfiguration.of(config);
        OplusExtraConfiguration extraConfig = cfg == null ? null : cfg.getOplusExtraConfiguration();
        return extraConfig != null ? extraConfig.mIxbeVioConfig : -1L;
    }

    public static final void setThemeChanged(Configuration config, int themeChanged) {
        OplusBaseConfiguration cfg = OplusBaseConfiguration.of(config);
        if (cfg != null) {
            cfg.getOplusExtraConfiguration().mThemeChanged = themeChanged;
        }
    }

    public static final void setThemeChangedFlags(Configuration config, long themeChangedFlags) {
        OplusBaseConfiguration cfg = OplusBaseConfiguration.of(config);
        if (cfg != null) {
            cfg.getOplusExtraConfiguration().mThemeChangedFlags = themeChangedFlags;
        }
    }

    public static final void setIxbeVioConfig(Configuration config, long ixbeVioConfig) {
        OplusBaseConfiguration cfg = OplusBaseConfiguration.of(config);
        if (cfg != null) {
            cfg.getOplusExtraConfiguration().mIxbeVioConfig = ixbeVioConfig;
        }
    }

    /**
     * Returns the object as is when it is an instance of clazz, else null; because
     * Class.isInstance(null) is false, a null object also gives null, and the caller still has to
     * cast the result.
     */
    public final Object safeCast(Class clazz, Object object) {
        if (clazz.isInstance(object)) {
            return object;
        } else {
            return null;
        }
    }
}
