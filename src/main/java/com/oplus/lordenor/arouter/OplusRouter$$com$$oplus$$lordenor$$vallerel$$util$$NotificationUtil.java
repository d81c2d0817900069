/*
 * Registers NotificationUtil.cancelAllNotify(Context) under the ux_color notification key, adding
 * it to any route targets the shared map already holds for that key.
 */
package com.oplus.lordenor.arouter;

import android.content.Context;
import android.util.Log;

import com.oplus.lordenor.vallerel.util.NotificationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.router.RouteRegistrar;
import app.router.RouteTarget;

public class OplusRouter$$com$$oplus$$lordenor$$vallerel$$util$$NotificationUtil implements RouteRegistrar {
    @Override // app.router.RouteRegistrar
    public void process(Map<String, List<RouteTarget>> map) {
        try {
            List<RouteTarget> list = map.get("ux_color/notification/cancel_all_notify");
            if (list == null) {
                list = new ArrayList<>();
            }
            RouteTarget routeTarget = new RouteTarget();
            routeTarget.targetClass = NotificationUtil.class;
            // Only a method declared directly on NotificationUtil with one Context parameter is
            // found; otherwise the catch below logs the error and no target is added.
            routeTarget.targetMethod = NotificationUtil.class.getDeclaredMethod("cancelAllNotify", Context.class);
            list.add(routeTarget);
            map.put("ux_color/notification/cancel_all_notify", list);
        } catch (Exception e) {
            Log.d("OplusRouter", e.getMessage());
        }
    }
}
