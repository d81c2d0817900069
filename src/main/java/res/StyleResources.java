package res;

/** Style ids of the blur screen. */
public abstract class StyleResources {
    public static int material_blur_theme = com.oplus.lordenor.R.style.MaterialBlurTheme;
}
