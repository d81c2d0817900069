package app.resource.ids;

/** Style ids of the theme screens. */
public abstract class StyleIds {
    public static int loadingDialog = com.oplus.lordenor.R.style.UxThemeLoadingDialog;
}
