package blurresources;

/** Layout ids of the blur settings screen. */
public abstract class BlurResIds {
    public static int settingsRes = com.oplus.lordenor.R.layout.material_blur_settings;
}
