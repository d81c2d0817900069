package resources;

/** View ids of the blur preview. */
public abstract class IdResources {
    public static int previewImage = com.oplus.lordenor.R.id.previewImage;
    public static int previewLayout = com.oplus.lordenor.R.id.previewLayout;
    public static int titleText = com.oplus.lordenor.R.id.titleText;
    public static int primaryText = com.oplus.lordenor.R.id.primaryText;
    public static int secondaryText = com.oplus.lordenor.R.id.secondaryText;
}
