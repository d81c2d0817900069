/*
 * Answers two app-wide questions through a shared singleton and a static helper, both using
 * PersonalApplication's application context: whether ringing is enabled, and which launch drawable
 * LaunchWallpaperUtils supplies as the default.
 */
package com.oplus.lordenor.personal.utils;

import android.graphics.drawable.Drawable;

import com.oplus.lordenor.common.DeviceUtils;
import com.oplus.lordenor.personal.PersonalApplication;

import wallpaper.launch.LaunchWallpaperUtils;

public final class RingingUtils {
    public static final RingingUtils INSTANCE = new RingingUtils();

    public final boolean isRingingEnabled() {
        // getIdentifier yields 0 when no bool resource named create_ringing_enable exists in this
        // package. That disables ringing before DeviceUtils is asked about restrictions, because
        // the || short-circuits.
        if (PersonalApplication.Companion.getAppContext().getResources().getIdentifier("create_ringing_enable", "bool", PersonalApplication.Companion.getAppContext().getPackageName()) <= 0 || DeviceUtils.Companion.isRingingRestricted(PersonalApplication.Companion.getAppContext())) {
            return false;
        }
        return true;
    }

    public static final Drawable getDefaultDrawable() {
        return LaunchWallpaperUtils.INSTANCE.loadLaunchDrawable(PersonalApplication.Companion.getAppContext());
    }
}
