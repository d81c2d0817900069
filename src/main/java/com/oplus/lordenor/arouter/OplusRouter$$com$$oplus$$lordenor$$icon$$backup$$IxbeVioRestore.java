/*
 * Registers IxbeVioRestore.iconStyleRestore(Context, String) under the icon_style restore key,
 * adding it after any targets that key already lists in the shared map.
 */
package com.oplus.lordenor.arouter;

import android.content.Context;
import android.util.Log;

import com.oplus.lordenor.icon.backup.IxbeVioRestore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.router.RouteRegistrar;
import app.router.RouteTarget;

public class OplusRouter$$com$$oplus$$lordenor$$icon$$backup$$IxbeVioRestore implements RouteRegistrar {
    @Override // app.router.RouteRegistrar
    public void process(Map<String, List<RouteTarget>> map) {
        try {
            List<RouteTarget> list = map.get("icon_style/restore_settings/restore_config");
            if (list == null) {
                list = new ArrayList<>();
            }
            RouteTarget routeTarget = new RouteTarget();
            routeTarget.targetClass = IxbeVioRestore.class;
            routeTarget.targetMethod = IxbeVioRestore.class.getDeclaredMethod("iconStyleRestore", Context.class, String.class);
            list.add(routeTarget);
            // Putting the list back is what stores a newly created one; for a list that was
            // already mapped, it replaces the entry with the same object.
            map.put("icon_style/restore_settings/restore_config", list);
        } catch (Exception e) {
            Log.d("OplusRouter", e.getMessage());
        }
    }
}
