package app.ixbevio;

import android.content.Context;

import com.oplus.lordenor.icon.IconBoolIds;

/** Whether this device's default icon style is the custom circle (bool is_default_cust_circle). */
public final class DeviceCheck {
    private DeviceCheck() {
    }

    public static boolean isAvailable(Context context) {
        return context.getResources().getBoolean(IconBoolIds.res_7f05000c);
    }
}
