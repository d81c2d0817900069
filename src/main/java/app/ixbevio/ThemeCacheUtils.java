package app.ixbevio;

import com.oplus.wrapper.os.SystemProperties;

/** Drops the cached theme icons when the applied theme (its flag property) has changed. */
public final class ThemeCacheUtils {
    private static long sThemeFlag = Long.MIN_VALUE;

    private ThemeCacheUtils() {
    }

    public static synchronized void refresh() {
        long flag = SystemProperties.getLong("persist.sys.themeflag", 0L);
        if (sThemeFlag != Long.MIN_VALUE && flag != sThemeFlag) {
            ThirdThemeCache.clear();
        }
        sThemeFlag = flag;
    }
}
