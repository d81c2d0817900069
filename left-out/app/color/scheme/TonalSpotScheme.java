package app.color.scheme;

import com.google.ux.material.libmonet.dynamiccolor.Variant;

import color.HctColor;
import palette.ColorPalette;
import scheme.BaseColorScheme;
import util.Angles;

/**
 * A scheme whose tertiary palette uses a hue rotated 60 degrees from the source color.
 */
public class TonalSpotScheme extends BaseColorScheme {

    /**
     * @param sourceColorHct The source color from which the scheme is derived
     * @param isDark         Whether the scheme is in dark mode or light mode.
     * @param contrastLevel  Contrast level of the scheme.
     */
    public TonalSpotScheme(HctColor sourceColorHct, boolean isDark, double contrastLevel) {
        // Hue + 60 passes 360 above hue 300 (330 gives 390), so it goes through normalizeDegrees.
        // All chromas are fixed (36, 16, 24, 6, 8) and independent of the source chroma.
        super(sourceColorHct, Variant.TONAL_SPOT, isDark, contrastLevel,
                ColorPalette.fromHueAndChroma(sourceColorHct.getHue(), 36.0),
                ColorPalette.fromHueAndChroma(sourceColorHct.getHue(), 16.0),
                ColorPalette.fromHueAndChroma(Angles.normalizeDegrees(sourceColorHct.getHue() + 60.0), 24.0),
                ColorPalette.fromHueAndChroma(sourceColorHct.getHue(), 6.0),
                ColorPalette.fromHueAndChroma(sourceColorHct.getHue(), 8.0));
    }
}
