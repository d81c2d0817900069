package com.oplus.wallpaper.sdk.dao;

/** Stand-in for the wallpaper SDK's wallpaper record: a type and a live wallpaper's component name. */
public class Wallpaper {
    private int type;
    private String liveComponentName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLiveComponentName() {
        return liveComponentName;
    }

    public void setLiveComponentName(String liveComponentName) {
        this.liveComponentName = liveComponentName;
    }
}
