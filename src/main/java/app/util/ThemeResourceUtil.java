package app.util;

import android.content.Context;
import android.content.res.Resources;

import com.oplus.lordenor.R;

/**
 * Reads the icon style arrays: the style (theme) ids in list order, their titles and path data,
 * the layer file names and the local style ids.
 */
public final class ThemeResourceUtil {
    private ThemeResourceUtil() {
    }

    public static int[] getThemeIds(Resources res) {
        return res.getIntArray(R.array.ixbevio_style_ids);
    }

    public static int[] getLocalThemeIds(Resources res) {
        return res.getIntArray(R.array.ixbevio_local_style_ids);
    }

    public static int[] getAltIds(Resources res) {
        return res.getIntArray(R.array.ixbevio_alt_style_ids);
    }

    /** [0] foreground file, [1] background file, then one file name per style position. */
    public static String[] getLayerNames(Resources res) {
        return res.getStringArray(R.array.ixbevio_layer_names);
    }

    public static String[] getShapeNames(Resources res) {
        return res.getStringArray(R.array.ixbevio_shape_names);
    }

    /** The mask path data of each style, in a 150 x 150 box. */
    public static String[] getThemeIconNames(Resources res, boolean exp) {
        return res.getStringArray(exp ? R.array.ixbevio_style_paths_exp : R.array.ixbevio_style_paths);
    }

    public static String[] getTitles(Resources res) {
        return res.getStringArray(R.array.ixbevio_style_titles);
    }

    public static String[] getExtraNames(Resources res) {
        return res.getStringArray(R.array.ixbevio_extra_names);
    }

    public static String[] getKeys(Resources res) {
        return res.getStringArray(R.array.ixbevio_style_keys);
    }

    public static boolean hasExtraConfig(Context context) {
        return context.getResources().getBoolean(R.bool.ixbevio_has_extra_config);
    }

    public static void preload(Resources res) {
        getShapeNames(res);
    }
}
