/*
 * Registers IconStyleRecoverySettingsConfig.iconStyleRecovery as a route target under the
 * icon_style recovery key, appending it to whatever list the shared map already has there.
 */
package com.oplus.lordenor.arouter;

import android.content.Context;
import android.util.Log;

import com.oplus.lordenor.icon.IconStyleRecoverySettingsConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.router.RouteRegistrar;
import app.router.RouteTarget;

public class OplusRouter$$com$$oplus$$lordenor$$icon$$IconStyleRecoverySettingsConfig implements RouteRegistrar {
    @Override // app.router.RouteRegistrar
    public void process(Map<String, List<RouteTarget>> map) {
        try {
            List<RouteTarget> list = map.get("icon_style/recovery_settings/recovery_config");
            if (list == null) {
                list = new ArrayList<>();
            }
            RouteTarget routeTarget = new RouteTarget();
            routeTarget.targetClass = IconStyleRecoverySettingsConfig.class;
            // Integer.TYPE is the primitive int class, so this matches iconStyleRecovery(Context,
            // int, int); a method declared with Integer parameters would not be found.
            routeTarget.targetMethod = IconStyleRecoverySettingsConfig.class.getDeclaredMethod("iconStyleRecovery", Context.class, Integer.TYPE, Integer.TYPE);
            list.add(routeTarget);
            map.put("icon_style/recovery_settings/recovery_config", list);
        } catch (Exception e) {
            // A lookup failure is only logged, and the map is left as it was.
            Log.d("OplusRouter", e.getMessage());
        }
    }
}
