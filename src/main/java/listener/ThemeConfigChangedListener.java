package listener;

/** Told by the icon style view when the themed icon size or the app-name size changes. */
public interface ThemeConfigChangedListener {
    void onThemeSizeChanged(int size);

    void onThemeConfigChanged(int themeSize, int fontsizePos);
}
