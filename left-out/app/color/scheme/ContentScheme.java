package app.color.scheme;

import com.google.ux.material.libmonet.dynamiccolor.Variant;

import adjust.ColorAdjuster;
import color.HctColor;
import harmony.ColorHarmony;
import palette.ColorPalette;
import scheme.BaseColorScheme;

/**
 * A scheme whose primary palette keeps the hue and chroma of the source color.
 * The tertiary palette is built from an analogous color of the source.
 */
public class ContentScheme extends BaseColorScheme {

    /**
     * @param sourceColorHct The source color from which the scheme is derived
     * @param isDark         Whether the scheme is in dark mode or light mode.
     * @param contrastLevel  Contrast level of the scheme.
     */
    public ContentScheme(HctColor sourceColorHct, boolean isDark, double contrastLevel) {
        // Secondary chroma is the larger of the source minus 32 and half the source: 80 gives 48
        // and 40 gives 20, so it never falls below half. Neutrals take chroma/8 and chroma/8 + 4,
        // so 48 gives 6 and 10.
        super(sourceColorHct, Variant.CONTENT, isDark, contrastLevel,
                ColorPalette.fromHueAndChroma(sourceColorHct.getHue(), sourceColorHct.getChroma()),
                ColorPalette.fromHueAndChroma(sourceColorHct.getHue(), Math.max(sourceColorHct.getChroma() - 32.0, sourceColorHct.getChroma() * 0.5)),
                ColorPalette.fromColor(ColorAdjuster.adjust((HctColor) new ColorHarmony(sourceColorHct).analogous(3, 6).get(2))),
                ColorPalette.fromHueAndChroma(sourceColorHct.getHue(), sourceColorHct.getChroma() / 8.0),
                ColorPalette.fromHueAndChroma(sourceColorHct.getHue(), (sourceColorHct.getChroma() / 8.0) + 4.0));
    }
}
