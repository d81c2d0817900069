/*
 * Each static field reads its R.layout id once, when the class initialises: the vector-icon
 * activity, its bottom settings and its preview.
 */
package res;

/** Layout ids of the vector-icon data-binding layouts. */
public abstract class LayoutIds {
    public static int activity_vector_icon = com.oplus.lordenor.R.layout.activity_vector_icon;
    public static int vector_icon_bottom_setting_layout = com.oplus.lordenor.R.layout.vector_icon_bottom_setting_layout;
    public static int vector_icon_preview_layout = com.oplus.lordenor.R.layout.vector_icon_preview_layout;
}
