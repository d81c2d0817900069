/*
 * Adds CaltaTorRestore.restoreSettingsIfNeed(Context, String) to the route targets held under the
 * material_blur restore key, creating the list when the key has none yet.
 */
package com.oplus.lordenor.arouter;

import android.content.Context;
import android.util.Log;

import com.oplus.lordenor.blurSettings.CaltaTorRestore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.router.RouteRegistrar;
import app.router.RouteTarget;

public class OplusRouter$$com$$oplus$$lordenor$$blurSettings$$CaltaTorRestore implements RouteRegistrar {
    @Override // app.router.RouteRegistrar
    public void process(Map<String, List<RouteTarget>> map) {
        try {
            List<RouteTarget> list = map.get("material_blur/restore_settings/restore_config");
            // A missing key gets a fresh list, which only enters the map through the put below
            // once the method lookup has succeeded.
            if (list == null) {
                list = new ArrayList<>();
            }
            RouteTarget routeTarget = new RouteTarget();
            routeTarget.targetClass = CaltaTorRestore.class;
            routeTarget.targetMethod = CaltaTorRestore.class.getDeclaredMethod("restoreSettingsIfNeed", Context.class, String.class);
            list.add(routeTarget);
            map.put("material_blur/restore_settings/restore_config", list);
        } catch (Exception e) {
            // Failures are logged at debug level and swallowed.
            Log.d("OplusRouter", e.getMessage());
        }
    }
}
