package y3;

/** Stand-in for the UI library's text-scaling helper (minified name kept as the code calls it). */
public final class a_2 {
    private a_2() {
    }

    /**
     * Rescales a text size in pixels that already carries fontScale so that the font scale is
     * capped by the level: 1 allows no growth, each higher level 15 % more, up to level 5.
     */
    public static float g(float size, float fontScale, int level) {
        if (fontScale <= 0f) {
            return size;
        }
        int capped = Math.max(1, Math.min(level, 5));
        float maxScale = 1f + 0.15f * (capped - 1);
        return size / fontScale * Math.min(fontScale, maxScale);
    }
}
