/*
 * Registers ValleRelUpdateManager.cancelValleRelUpdateJob(Context) as a route target under the
 * ux_color update-manager cancel key in the shared route map.
 */
package com.oplus.lordenor.arouter;

import android.content.Context;
import android.util.Log;

import com.oplus.lordenor.vallerel.autocheck.ValleRelUpdateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.router.RouteRegistrar;
import app.router.RouteTarget;

public class OplusRouter$$com$$oplus$$lordenor$$vallerel$$autocheck$$ValleRelUpdateManager implements RouteRegistrar {
    /**
     * Registers cancelValleRelUpdateJob under the cancel route key without replacing targets that
     * other registrars added.
     */
    @Override // app.router.RouteRegistrar
    public void process(Map<String, List<RouteTarget>> map) {
        try {
            List<RouteTarget> list = map.get("ux_color/color_update_manager/cancel_update_job");
            // Only an absent key gets a new list, and that list is added to the map only after the
            // method lookup succeeds.
            if (list == null) {
                list = new ArrayList<>();
            }
            RouteTarget routeTarget = new RouteTarget();
            routeTarget.targetClass = ValleRelUpdateManager.class;
            routeTarget.targetMethod = ValleRelUpdateManager.class.getDeclaredMethod("cancelValleRelUpdateJob", Context.class);
            list.add(routeTarget);
            map.put("ux_color/color_update_manager/cancel_update_job", list);
        } catch (Exception e) {
            // Any exception thrown in the try block is logged at debug level and swallowed, so
            // process returns normally.
            Log.d("OplusRouter", e.getMessage());
        }
    }
}
