package res;

/** String ids of the blur screen. */
public abstract class StringResources {
    public static int material_blur_switch_title = com.oplus.lordenor.R.string.material_blur_switch_title;
}
