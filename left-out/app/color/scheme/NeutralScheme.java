package app.color.scheme;

import com.google.ux.material.libmonet.dynamiccolor.Variant;

import color.HctColor;
import palette.ColorPalette;
import scheme.BaseColorScheme;

/**
 * A theme that's slightly more colorful than monochrome.
 */
public class NeutralScheme extends BaseColorScheme {

    /**
     * @param sourceColorHct The source color from which the scheme is derived
     * @param isDark         Whether the scheme is in dark mode or light mode.
     * @param contrastLevel  Contrast level of the scheme.
     */
    public NeutralScheme(HctColor sourceColorHct, boolean isDark, double contrastLevel) {
        // Chromas are fixed and the source chroma is never read. Tertiary at 16 is the most
        // colorful, then primary 12 and secondary 8, and both neutral palettes share 2.
        super(sourceColorHct, Variant.NEUTRAL, isDark, contrastLevel,
                ColorPalette.fromHueAndChroma(sourceColorHct.getHue(), 12.0),
                ColorPalette.fromHueAndChroma(sourceColorHct.getHue(), 8.0),
                ColorPalette.fromHueAndChroma(sourceColorHct.getHue(), 16.0),
                ColorPalette.fromHueAndChroma(sourceColorHct.getHue(), 2.0),
                ColorPalette.fromHueAndChroma(sourceColorHct.getHue(), 2.0));
    }
}
