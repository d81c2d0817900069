/*
 * Builds absolute paths to theme colour XML files, each with a day and a night variant. Company
 * and online paths are fixed strings. Wallpaper and custom colour paths depend on the process's
 * user id from UserHandle.myUserId(), which is read on every call, so the result can differ per
 * user.
 */
package com.oplus.lordenor.vallerel.util;

import com.oplus.wrapper.os.UserHandle;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class ValleRelFilePaths {
    @NotNull
    public static final ValleRelFilePaths INSTANCE = new ValleRelFilePaths();

    @NotNull
    public static final String companyThemeColorPath() {
        // Company files live in a read-only media resource directory shared by all users.
        return "/my_company/media/res" + File.separator + "coui_theme_color_company.xml";
    }

    @NotNull
    public static final String companyThemeColorNightPath() {
        return "/my_company/media/res" + File.separator + "coui_theme_color_company_night.xml";
    }

    @NotNull
    public static String onlineThemeColorPath() {
        // Online files sit directly in the shared vallerel directory with no per-user
        // subdirectory, unlike the wallpaper and custom colour paths below.
        return "/data/oplus/uxres/vallerel" + File.separator + "coui_theme_color_online.xml";
    }

    @NotNull
    public static String onlineThemeColorNightPath() {
        // In this file name, night comes before online, whereas the company night file name ends
        // in _night; keep the exact names when matching files.
        return "/data/oplus/uxres/vallerel" + File.separator + "coui_theme_color_night_online.xml";
    }

    /**
     * User 0 and negative ids share the top-level directory. Other users get a per-user
     * subdirectory, so user 10 reads .../vallerel/10/coui_theme_color_wallpaper.xml.
     */
    @NotNull
    public static String wallpaperColorPath() {
        int userId = UserHandle.myUserId();
        return (userId > 0) ? "/data/oplus/uxres/vallerel" + File.separator + userId + File.separator + "coui_theme_color_wallpaper.xml"
            : "/data/oplus/uxres/vallerel" + File.separator + "coui_theme_color_wallpaper.xml";
    }

    @NotNull
    public static String wallpaperColorNightPath() {
        // Uses the same per-user rule as wallpaperColorPath, with _night added to the file name.
        int userId = UserHandle.myUserId();
        return (userId > 0) ? "/data/oplus/uxres/vallerel" + File.separator + userId + File.separator + "coui_theme_color_wallpaper_night.xml"
                : "/data/oplus/uxres/vallerel" + File.separator + "coui_theme_color_wallpaper_night.xml";
    }

    @NotNull
    public static String customColorPath() {
        // Custom colour files follow the same per-user layout, so user 11 gets
        // vallerel/11/ux_custom_color.xml and user 0 gets vallerel/ux_custom_color.xml.
        int userId = UserHandle.myUserId();
        return (userId > 0) ? "/data/oplus/uxres/vallerel" + File.separator + userId + File.separator + "ux_custom_color.xml"
                : "/data/oplus/uxres/vallerel" + File.separator + "ux_custom_color.xml";
    }

    @NotNull
    public static String customColorNightPath() {
        // Night variant of customColorPath, with the same user rule.
        int userId = UserHandle.myUserId();
        return (userId > 0) ? "/data/oplus/uxres/vallerel" + File.separator + userId + File.separator + "ux_custom_color_night.xml"
                : "/data/oplus/uxres/vallerel" + File.separator + "ux_custom_color_night.xml";
    }
}
