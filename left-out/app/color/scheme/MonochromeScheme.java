package app.color.scheme;

import com.google.ux.material.libmonet.dynamiccolor.Variant;

import color.HctColor;
import palette.ColorPalette;
import scheme.BaseColorScheme;

/** A scheme made of grays only. */
public class MonochromeScheme extends BaseColorScheme {

    /**
     * @param sourceColorHct The source color from which the scheme is derived
     * @param isDark         Whether the scheme is in dark mode or light mode.
     * @param contrastLevel  Contrast level of the scheme.
     */
    public MonochromeScheme(HctColor sourceColorHct, boolean isDark, double contrastLevel) {
        // Only the source hue is read and its chroma is ignored, so sources sharing a hue give
        // identical palettes. The five arguments are positional and all ColorPalette, so
        // reordering them still compiles.
        super(sourceColorHct, Variant.MONOCHROME, isDark, contrastLevel,
                // All chroma values are set to 0, i.e. no hue, and 0 saturation at all.
                ColorPalette.fromHueAndChroma(sourceColorHct.getHue(), 0.0),
                ColorPalette.fromHueAndChroma(sourceColorHct.getHue(), 0.0),
                ColorPalette.fromHueAndChroma(sourceColorHct.getHue(), 0.0),
                ColorPalette.fromHueAndChroma(sourceColorHct.getHue(), 0.0),
                ColorPalette.fromHueAndChroma(sourceColorHct.getHue(), 0.0));
    }
}
