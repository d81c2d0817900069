package res;

/** Dimension ids of the theme screens. */
public abstract class Dimens {
    public static int itemSpacing = com.oplus.lordenor.R.dimen.ux_theme_home_item_spacing;
}
