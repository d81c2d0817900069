package m9;

/** Stand-in for the UI library's screen helper (minified name kept as the code calls it). */
public final class g_2 {
    private g_2() {
    }

    /** The shorter side of a width and height in pixels. */
    public static float f(int width, int height) {
        return Math.min(width, height);
    }
}
