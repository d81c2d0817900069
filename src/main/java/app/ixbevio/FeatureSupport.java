package app.ixbevio;

import com.oplus.lordenor.common.OsUtil;

/** Whether the OS offers the custom-circle default icon style. */
public final class FeatureSupport {
    private FeatureSupport() {
    }

    public static boolean isEnabled() {
        return OsUtil.isOsVersionAtLeast34();
    }
}
