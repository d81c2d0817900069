package app.color.scheme;

import com.google.ux.material.libmonet.dynamiccolor.Variant;

import color.HctColor;
import palette.ColorPalette;
import scheme.BaseColorScheme;
import util.Angles;

/**
 * A scheme whose primary and secondary palettes use a hue rotated 50 degrees away from
 * the source color.
 */
public class FruitSaladScheme extends BaseColorScheme {

    /**
     * @param sourceColorHct The source color from which the scheme is derived
     * @param isDark         Whether the scheme is in dark mode or light mode.
     * @param contrastLevel  Contrast level of the scheme.
     */
    public FruitSaladScheme(HctColor sourceColorHct, boolean isDark, double contrastLevel) {
        // Subtracting 50 goes negative for hues under 50 (20 gives -30), hence normalizeDegrees.
        // Chromas are fixed rather than read from the source, so even a gray source yields primary
        // chroma 48 and secondary 36.
        super(sourceColorHct, Variant.FRUIT_SALAD, isDark, contrastLevel,
                ColorPalette.fromHueAndChroma(Angles.normalizeDegrees(sourceColorHct.getHue() - 50.0), 48.0),
                ColorPalette.fromHueAndChroma(Angles.normalizeDegrees(sourceColorHct.getHue() - 50.0), 36.0),
                ColorPalette.fromHueAndChroma(sourceColorHct.getHue(), 36.0),
                ColorPalette.fromHueAndChroma(sourceColorHct.getHue(), 10.0),
                ColorPalette.fromHueAndChroma(sourceColorHct.getHue(), 16.0));
    }
}
