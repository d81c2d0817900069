/*
 * Adds ValleRelAutoCheckManager.scheduleCheckTask(Context, long, boolean) to the route targets
 * under the ux_color auto-check key, keeping any targets already stored there.
 */
package com.oplus.lordenor.arouter;

import android.content.Context;
import android.util.Log;

import com.oplus.lordenor.vallerel.autocheck.ValleRelAutoCheckManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.router.RouteRegistrar;
import app.router.RouteTarget;

public class OplusRouter$$com$$oplus$$lordenor$$vallerel$$autocheck$$ValleRelAutoCheckManager implements RouteRegistrar {
    @Override // app.router.RouteRegistrar
    public void process(Map<String, List<RouteTarget>> map) {
        try {
            List<RouteTarget> list = map.get("ux_color/auto_check/schedule_check_task");
            if (list == null) {
                list = new ArrayList<>();
            }
            RouteTarget routeTarget = new RouteTarget();
            routeTarget.targetClass = ValleRelAutoCheckManager.class;
            // Long.TYPE and Boolean.TYPE are the primitive long and boolean classes. Boxed Long or
            // Boolean parameters would therefore not match, and the lookup would throw into the
            // catch below.
            routeTarget.targetMethod = ValleRelAutoCheckManager.class.getDeclaredMethod("scheduleCheckTask", Context.class, Long.TYPE, Boolean.TYPE);
            list.add(routeTarget);
            map.put("ux_color/auto_check/schedule_check_task", list);
        } catch (Exception e) {
            Log.d("OplusRouter", e.getMessage());
        }
    }
}
