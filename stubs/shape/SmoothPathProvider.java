package shape;

import android.graphics.Path;
import android.graphics.Rect;

/** Stand-in for the UI library's smooth-corner path: a round rectangle. */
public final class SmoothPathProvider {
    private static final SmoothPathProvider INSTANCE = new SmoothPathProvider();

    public static SmoothPathProvider getInstance() {
        return INSTANCE;
    }

    public Path getPath(Rect rect, float radius) {
        return OutlinePathFactory.getInstance().getRoundRectPath(rect, radius);
    }
}
