package app.config;

import android.content.res.Configuration;
import android.content.res.OplusBaseConfiguration;

import oplus.content.res.OplusExtraConfiguration;

/**
 * These helpers only act when a Configuration is an OplusBaseConfiguration. For any other type the
 * getters return -1 and the setters do nothing.
 */
public final class OplusConfigAccessor {
    public static final OplusConfigAccessor INSTANCE = new OplusConfigAccessor();

    /**
     * A result of -1 means either the wrong type or no extra configuration. A stored value of -1
     * reads the same, so it cannot be told apart.
     */
    public static final int getThemeChanged(Configuration config) {
        Object object = INSTANCE.safeCast(OplusBaseConfiguration.class, config);
        OplusBaseConfiguration cfg = (OplusBaseConfiguration) object;
        OplusExtraConfiguration extraConfig = cfg == null ? null : cfg.getOplusExtraConfiguration();
        return extraConfig != null ? extraConfig.mThemeChanged : -1;
    }

    public static final long getThemeChangedFlags(Configuration config) {
        Object object = INSTANCE.safeCast(OplusBaseConfiguration.class, config);
        OplusBaseConfiguration oplusBaseConfiguration = (OplusBaseConfiguration) object;
        OplusExtraConfiguration cfg = oplusBaseConfiguration == null ? null : oplusBaseConfiguration.getOplusExtraConfiguration();
        return cfg != null ? cfg.mThemeChangedFlags : -1L;
    }

    public static final long getIxbeVioConfig(Configuration config) {
        Object object = INSTANCE.safeCast(OplusBaseConfiguration.class, config);
        OplusBaseConfiguration cfg = (OplusBaseConfiguration) object;
        OplusExtraConfiguration extraConfig = cfg == null ? null : cfg.getOplusExtraConfiguration();
        return extraConfig != null ? extraConfig.mIxbeVioConfig : -1L;
    }

    /**
     * The extra configuration must be non-null here. Unlike the getters, the setters read its
     * field without checking for null.
     */
    public static final void setThemeChanged(Configuration config, int themeChanged) {
        Object object = INSTANCE.safeCast(OplusBaseConfiguration.class, config);
        OplusBaseConfiguration cfg = (OplusBaseConfiguration) object;
        if (cfg != null) {
            cfg.getOplusExtraConfiguration().mThemeChanged = themeChanged;
        }
    }

    public static final void setThemeChangedFlags(Configuration config, long themeChangedFlags) {
        Object object = INSTANCE.safeCast(OplusBaseConfiguration.class, config);
        OplusBaseConfiguration cfg = (OplusBaseConfiguration) object;
        if (cfg != null) {
            cfg.getOplusExtraConfiguration().mThemeChangedFlags = themeChangedFlags;
        }
    }

    public static final void setIxbeVioConfig(Configuration config, long ixbeVioConfig) {
        Object object = INSTANCE.safeCast(OplusBaseConfiguration.class, config);
        OplusBaseConfiguration cfg = (OplusBaseConfiguration) object;
        if (cfg != null) {
            cfg.getOplusExtraConfiguration().mIxbeVioConfig = ixbeVioConfig;
        }
    }

    /**
     * isInstance is false for null, so a null object also returns null. Callers cast the result
     * themselves.
     */
    public final Object safeCast(Class clazz, Object object) {
        if (clazz.isInstance(object)) {
            return object;
        } else {
            return null;
        }
    }
}
