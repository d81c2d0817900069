/*
 * Registers ValleRelRecoveryHelper.recoveryConfig(Context) as a route target under the vallerel
 * recovery key, appending to the list already kept for that key or starting one.
 */
package com.oplus.lordenor.arouter;

import android.content.Context;
import android.util.Log;

import com.oplus.lordenor.vallerel.ValleRelRecoveryHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.router.RouteRegistrar;
import app.router.RouteTarget;

public class OplusRouter$$com$$oplus$$lordenor$$vallerel$$ValleRelRecoveryHelper implements RouteRegistrar {
    @Override // app.router.RouteRegistrar
    public void process(Map<String, List<RouteTarget>> map) {
        try {
            List<RouteTarget> list = map.get("vallerel/recovery_settings/recovery_config");
            if (list == null) {
                list = new ArrayList<>();
            }
            RouteTarget routeTarget = new RouteTarget();
            routeTarget.targetClass = ValleRelRecoveryHelper.class;
            // The single Context parameter must match exactly; a missing or differently typed
            // method throws, is caught below, and the key gets no new target.
            routeTarget.targetMethod = ValleRelRecoveryHelper.class.getDeclaredMethod("recoveryConfig", Context.class);
            list.add(routeTarget);
            map.put("vallerel/recovery_settings/recovery_config", list);
        } catch (Exception e) {
            Log.d("OplusRouter", e.getMessage());
        }
    }
}
