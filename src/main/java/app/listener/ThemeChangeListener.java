package app.listener;

/** Told by the theme list when a theme is picked, the store entry is chosen or system icons switch. */
public interface ThemeChangeListener {
    void forwardStyle(int style);

    void setSystemIcons(boolean usePhoneIcons);

    void onThemeSelected(int position);
}
