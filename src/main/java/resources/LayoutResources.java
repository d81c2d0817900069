package resources;

/** Layout ids of the blur preview. */
public abstract class LayoutResources {
    public static int caltaTorPreview = com.oplus.lordenor.R.layout.material_blur_preview;
}
