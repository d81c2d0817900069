/*
 * Adds IxbeVioBackup.iconStyleBackup(Context, BufferedWriter) to the route targets stored under
 * the icon_style backup key, keeping any targets other registrars put there first.
 */
package com.oplus.lordenor.arouter;

import android.content.Context;
import android.util.Log;

import com.oplus.lordenor.icon.backup.IxbeVioBackup;

import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.router.RouteRegistrar;
import app.router.RouteTarget;

public class OplusRouter$$com$$oplus$$lordenor$$icon$$backup$$IxbeVioBackup implements RouteRegistrar {
    @Override // app.router.RouteRegistrar
    public void process(Map<String, List<RouteTarget>> map) {
        try {
            List<RouteTarget> list = map.get("icon_style/backup_settings/backup_config");
            // An absent key starts an empty list.
            if (list == null) {
                list = new ArrayList<>();
            }
            RouteTarget routeTarget = new RouteTarget();
            routeTarget.targetClass = IxbeVioBackup.class;
            // getDeclaredMethod also finds a non-public method, but not one inherited from a
            // superclass.
            routeTarget.targetMethod = IxbeVioBackup.class.getDeclaredMethod("iconStyleBackup", Context.class, BufferedWriter.class);
            list.add(routeTarget);
            map.put("icon_style/backup_settings/backup_config", list);
        } catch (Exception e) {
            // Errors are logged at debug level and not rethrown.
            Log.d("OplusRouter", e.getMessage());
        }
    }
}
