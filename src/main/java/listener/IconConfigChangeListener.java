package listener;

import com.oplus.uxicon.helper.IconConfig;

/** Told by the icon style view when the icon configuration or the icon pack is changed. */
public interface IconConfigChangeListener {
    void onIconConfigChanged(IconConfig iconConfig, int fontPos, String packageName);

    void onThemePackageChanged(IconConfig iconConfig, String packageName);
}
