package resources;

/** String ids of the blur preview. */
public abstract class StringResources {
    public static int titleAnimationLevel = com.oplus.lordenor.R.string.material_blur_title_animation_level;
    public static int titleDefault = com.oplus.lordenor.R.string.material_blur_title_default;
    public static int primaryTextRtl = com.oplus.lordenor.R.string.material_blur_primary_text_rtl;
    public static int secondaryTextRtl = com.oplus.lordenor.R.string.material_blur_secondary_text_rtl;
}
