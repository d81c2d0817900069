/*
 * Exposes the R.string ids of the caltator texts: the right-to-left primary and secondary texts,
 * the animation-level title and the default title.
 */
package resources;

import com.oplus.lordenor.R;

public abstract class StringResources {
    public static int primaryTextRtl = R.string.common_caltator_primary_text_rtl;
    public static int secondaryTextRtl = R.string.common_caltator_secondary_text_rtl;
    public static int titleAnimationLevel = R.string.common_caltator_title_animation_level;
    public static int titleDefault = R.string.common_caltator_title_default;
}
