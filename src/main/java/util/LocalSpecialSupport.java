package util;

import android.content.Context;

import com.oplus.content.OplusFeatureConfigManager;

/** Whether the device offers the "local special" icon overlay. */
public final class LocalSpecialSupport {
    private LocalSpecialSupport() {
    }

    public static boolean isSupported(Context context) {
        return OplusFeatureConfigManager.getInstance().hasFeature("oplus.software.ixbevio_local_special");
    }
}
