package resources;

/** Drawable ids of the blur preview. */
public abstract class DrawableResources {
    public static int previewTablet = com.oplus.lordenor.R.drawable.material_blur_preview_tablet;
    public static int previewFoldOpen = com.oplus.lordenor.R.drawable.material_blur_preview_fold_open;
    public static int previewPhone = com.oplus.lordenor.R.drawable.material_blur_preview_phone;
}
