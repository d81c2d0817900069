/*
 * Registers deleteDownloadFiles, a method with no parameters, as a route target under the ux_color
 * file-util key, appending it to the targets that key already lists.
 */
package com.oplus.lordenor.arouter;

import android.util.Log;

import com.oplus.lordenor.vallerel.util.ValleRelFileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.router.RouteRegistrar;
import app.router.RouteTarget;

public class OplusRouter$$com$$oplus$$lordenor$$vallerel$$util$$ValleRelFileUtil$$Companion implements RouteRegistrar {
    /**
     * Registers deleteDownloadFiles on the companion class, not on ValleRelFileUtil itself.
     */
    @Override // app.router.RouteRegistrar
    public void process(Map<String, List<RouteTarget>> map) {
        try {
            List<RouteTarget> list = map.get("ux_color/file_util/delete_download_files");
            if (list == null) {
                list = new ArrayList<>();
            }
            RouteTarget routeTarget = new RouteTarget();
            routeTarget.targetClass = ValleRelFileUtil.Companion.class;
            // An empty Class array asks for the overload taking no arguments; an overload of the
            // same name with parameters would not match.
            routeTarget.targetMethod = ValleRelFileUtil.Companion.class.getDeclaredMethod("deleteDownloadFiles", new Class[0]);
            list.add(routeTarget);
            map.put("ux_color/file_util/delete_download_files", list);
        } catch (Exception e) {
            // Lookup failures are logged at debug level and leave the map unchanged.
            Log.d("OplusRouter", e.getMessage());
        }
    }
}
