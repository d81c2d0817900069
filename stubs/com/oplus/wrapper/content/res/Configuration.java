package com.oplus.wrapper.content.res;

/**
 * Stand-in for the device's Configuration wrapper: hands on to the framework's hidden field.
 */
public class Configuration {
    private final android.content.res.Configuration configuration;

    public Configuration(android.content.res.Configuration configuration) {
        this.configuration = configuration;
    }

    public void setUserSetLocale(boolean userSetLocale) {
        configuration.userSetLocale = userSetLocale;
    }
}
