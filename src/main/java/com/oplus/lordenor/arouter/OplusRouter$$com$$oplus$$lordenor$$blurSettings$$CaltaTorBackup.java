/*
 * Registers CaltaTorBackup.backupSettingsIfNeed(Context, BufferedWriter) as a route target under
 * the material_blur backup key. It adds the target to any targets the shared map already holds for
 * that key.
 */
package com.oplus.lordenor.arouter;

import android.content.Context;
import android.util.Log;

import com.oplus.lordenor.blurSettings.CaltaTorBackup;

import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.router.RouteRegistrar;
import app.router.RouteTarget;

public class OplusRouter$$com$$oplus$$lordenor$$blurSettings$$CaltaTorBackup implements RouteRegistrar {
    @Override // app.router.RouteRegistrar
    public void process(Map<String, List<RouteTarget>> map) {
        try {
            List<RouteTarget> list = map.get("material_blur/backup_settings/backup_config");
            if (list == null) {
                list = new ArrayList<>();
            }
            RouteTarget routeTarget = new RouteTarget();
            routeTarget.targetClass = CaltaTorBackup.class;
            // The lookup must name the exact parameter types; if it fails, the exception lands in
            // the catch below and nothing is added to the map.
            routeTarget.targetMethod = CaltaTorBackup.class.getDeclaredMethod("backupSettingsIfNeed", Context.class, BufferedWriter.class);
            list.add(routeTarget);
            map.put("material_blur/backup_settings/backup_config", list);
        } catch (Exception e) {
            Log.d("OplusRouter", e.getMessage());
        }
    }
}
