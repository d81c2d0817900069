/*
 * Holds eight settings layout identifiers as fixed integer literals on an abstract class. None is
 * tied to the generated R class, so they stay valid only while the packaged layouts keep these
 * values.
 */
package com.oplus.lordenor.vallerel;

public abstract class SettingsLayoutIds {
    public static int settingsLayoutRes01 = 2131492900;

    public static int settingsLayoutRes02 = 2131493052;

    public static int settingsLayoutRes03 = 2131493070;

    public static int settingsLayoutRes04 = 2131493099;

    public static int settingsLayoutRes05 = 2131493181;

    public static int settingsLayoutRes06 = 2131493209;

    public static int settingsLayoutRes07 = 2131493215;

    public static int settingsLayoutRes08 = 2131493223;
}
