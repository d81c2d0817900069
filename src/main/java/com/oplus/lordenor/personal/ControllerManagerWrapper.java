/*
 * Maps preference keys to controller classes in a static table filled once when the class loads,
 * and getController looks a key up in it.
 */
package com.oplus.lordenor.personal;

import com.oplus.lordenor.personal.ipc.AODController;
import com.oplus.lordenor.personal.ipc.ThemeController;
import com.oplus.lordenor.personal.launcherview.FontStyleController;
import com.oplus.lordenor.personal.launcherview.LocalLauncherIconStyleController;

import controllers.ExternalScreenStyleController;
import controllers.VideoRingController;
import controllers.WallpaperController;

import java.util.HashMap;
import java.util.Map;

public class ControllerManagerWrapper {
    /**
     * Written only in the static block below, so readers after class initialisation see a fully
     * built map.
     */
    private static Map<String, Class> mControllerMap = new HashMap();

    static {
        try {
            mControllerMap.put("preference_font_display", FontStyleController.class);
            mControllerMap.put("wall_paper", WallpaperController.class);
            mControllerMap.put("video_ring", VideoRingController.class);
            mControllerMap.put("preference_icon_style", LocalLauncherIconStyleController.class);
            mControllerMap.put("key_theme", ThemeController.class);
            mControllerMap.put("key_aod", AODController.class);
            mControllerMap.put("external_screen_style", ExternalScreenStyleController.class);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the Class, not an instance, or null for an unlisted key; matching is exact and
     * case-sensitive.
     */
    public static Class getController(String str) {
        return mControllerMap.get(str);
    }
}
