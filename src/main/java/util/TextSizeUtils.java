package util;

/** Text sizes that follow the system font scale up to the scale allowed for a level (0-4). */
public final class TextSizeUtils {
    private static final float[] MAX_SCALES = {1.0f, 1.1f, 1.15f, 1.25f, 1.35f};

    private TextSizeUtils() {
    }

    public static float scaledTextSize(float size, float fontScale, int level) {
        float max = MAX_SCALES[Math.max(0, Math.min(level, MAX_SCALES.length - 1))];
        return size / fontScale * Math.min(fontScale, max);
    }
}
