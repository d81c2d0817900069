package app.color.scheme;

import com.google.ux.material.libmonet.dynamiccolor.Variant;

import color.HctColor;
import palette.ColorPalette;
import scheme.BaseColorScheme;
import util.Angles;

/**
 * A scheme whose tertiary palette uses a hue rotated 60 degrees from the source color,
 * with neutral palettes that have no chroma.
 */
public class RainbowScheme extends BaseColorScheme {

    /**
     * @param sourceColorHct The source color from which the scheme is derived
     * @param isDark         Whether the scheme is in dark mode or light mode.
     * @param contrastLevel  Contrast level of the scheme.
     */
    public RainbowScheme(HctColor sourceColorHct, boolean isDark, double contrastLevel) {
        // Adding 60 exceeds 360 for hues above 300 (330 gives 390), hence normalizeDegrees. Source
        // chroma is ignored. Unlike TonalSpotScheme, primary chroma is 48 and both neutral
        // palettes have chroma 0.
        super(sourceColorHct, Variant.RAINBOW, isDark, contrastLevel,
                ColorPalette.fromHueAndChroma(sourceColorHct.getHue(), 48.0),
                ColorPalette.fromHueAndChroma(sourceColorHct.getHue(), 16.0),
                ColorPalette.fromHueAndChroma(Angles.normalizeDegrees(sourceColorHct.getHue() + 60.0), 24.0),
                ColorPalette.fromHueAndChroma(sourceColorHct.getHue(), 0.0),
                ColorPalette.fromHueAndChroma(sourceColorHct.getHue(), 0.0));
    }
}
