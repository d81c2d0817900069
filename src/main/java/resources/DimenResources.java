package resources;

/** Dimension ids of the blur preview. */
public abstract class DimenResources {
    public static int textSizeTablet = com.oplus.lordenor.R.dimen.material_blur_text_size_tablet;
    public static int textSizePhone = com.oplus.lordenor.R.dimen.material_blur_text_size_phone;
    public static int paddingBottomTablet = com.oplus.lordenor.R.dimen.material_blur_padding_bottom_tablet;
    public static int paddingBottomTabletLandscape = com.oplus.lordenor.R.dimen.material_blur_padding_bottom_tablet_landscape;
    public static int paddingBottomPhone = com.oplus.lordenor.R.dimen.material_blur_padding_bottom_phone;
}
