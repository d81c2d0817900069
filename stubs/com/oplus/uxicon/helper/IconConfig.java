// Stand-in for the system's icon configuration (com.oplus.uxicon.helper.IconConfig): the launcher
// icon theme, shape, radius, sizes and switches that the system configuration carries.
package com.oplus.uxicon.helper;

import java.io.Serializable;

public class IconConfig implements Serializable {
    private int theme;
    private int iconShape;
    private int iconRadius;
    private int iconSize;
    private int foregroundSize;
    private int artPlusOn;
    private int darkModeIcon;
    private boolean foreign;
    private boolean localSpecial;
    private boolean iconThemeEnable;

    public int getTheme() { return theme; }
    public void setTheme(int theme) { this.theme = theme; }
    public int getIconShape() { return iconShape; }
    public void setIconShape(int iconShape) { this.iconShape = iconShape; }
    public int getIconRadius() { return iconRadius; }
    public void setIconRadius(int iconRadius) { this.iconRadius = iconRadius; }
    public int getIconSize() { return iconSize; }
    public void setIconSize(int iconSize) { this.iconSize = iconSize; }
    public int getForegroundSize() { return foregroundSize; }
    public void setForegroundSize(int foregroundSize) { this.foregroundSize = foregroundSize; }
    public int getArtPlusOn() { return artPlusOn; }
    public void setArtPlusOn(int artPlusOn) { this.artPlusOn = artPlusOn; }
    public boolean isDarkModeIcon() { return darkModeIcon != 0; }
    public void setDarkModeIcon(int darkModeIcon) { this.darkModeIcon = darkModeIcon; }
    public boolean isForeign() { return foreign; }
    public void setForeign(boolean foreign) { this.foreign = foreign; }
    public boolean isLocalSpecial() { return localSpecial; }
    public void setLocalSpecial(boolean localSpecial) { this.localSpecial = localSpecial; }
    public boolean isIconThemeEnable() { return iconThemeEnable; }
    public void setIconThemeEnable(boolean iconThemeEnable) { this.iconThemeEnable = iconThemeEnable; }

    public IconConfig copy() {
        IconConfig c = new IconConfig();
        c.setPropertyTo(this);
        return c;
    }

    /** Takes every property of {@code other} (a null leaves this unchanged). */
    public void setPropertyTo(IconConfig other) {
        if (other == null) return;
        theme = other.theme; iconShape = other.iconShape; iconRadius = other.iconRadius;
        iconSize = other.iconSize; foregroundSize = other.foregroundSize; artPlusOn = other.artPlusOn;
        darkModeIcon = other.darkModeIcon; foreign = other.foreign; localSpecial = other.localSpecial;
        iconThemeEnable = other.iconThemeEnable;
    }

    public boolean isThemeChanged(IconConfig other) {
        return other == null || other.theme != theme;
    }

    @Override
    public String toString() {
        return "IconConfig{theme=" + theme + ", shape=" + iconShape + ", radius=" + iconRadius
                + ", size=" + iconSize + ", foreground=" + foregroundSize + ", artPlus=" + artPlusOn
                + ", darkMode=" + darkModeIcon + ", foreign=" + foreign + ", localSpecial=" + localSpecial
                + ", themeEnable=" + iconThemeEnable + "}";
    }
}
