package config;

import android.app.ActivityThread;
import android.app.Application;
import android.content.res.Configuration;
import android.content.res.OplusBaseConfiguration;
import android.os.LocaleList;

/**
 * Stand-in for the system's configuration service. It keeps the system configuration that the app
 * applies (with its extra fields) and answers it back; applying also updates the app's resources.
 */
public final class ConfigurationApplier {
    private static Configuration current;

    private ConfigurationApplier() {
    }

    /** A copy of the system configuration, carrying the system's extras. */
    public static synchronized Configuration getConfiguration() {
        if (current == null) {
            Application app = ActivityThread.currentApplication();
            current = app == null ? new Configuration() : new Configuration(app.getResources().getConfiguration());
        }
        Configuration copy = new Configuration(current);
        OplusBaseConfiguration.of(copy);
        return copy;
    }

    public static Configuration getCurrentConfiguration() {
        return getConfiguration();
    }

    public static Configuration currentConfiguration() {
        return getConfiguration();
    }

    public static Configuration getContext() {
        return getConfiguration();
    }

    public static synchronized void applyConfig(Configuration config) {
        current = new Configuration(config);
        OplusBaseConfiguration.applyToSystem(config);
        Application app = ActivityThread.currentApplication();
        if (app != null) {
            app.getResources().updateConfiguration(current, app.getResources().getDisplayMetrics());
            // as on a device, the app's configuration carries the applied extras too
            OplusBaseConfiguration.of(app.getResources().getConfiguration()).mOplusExtraConfiguration
                    .setTo(OplusBaseConfiguration.of(config).mOplusExtraConfiguration);
        }
    }

    public static void applyConfiguration(LocaleList locales) {
        Configuration config = getConfiguration();
        config.setLocales(locales);
        applyConfig(config);
    }
}
