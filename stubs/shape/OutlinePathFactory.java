package shape;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/** Stand-in for the UI library's outline-path factory: a plain round rectangle. */
public final class OutlinePathFactory {
    private static final OutlinePathFactory INSTANCE = new OutlinePathFactory();

    public static OutlinePathFactory getInstance() {
        return INSTANCE;
    }

    public Path getRoundRectPath(Rect rect, float radius) {
        Path path = new Path();
        path.addRoundRect(new RectF(rect), radius, radius, Path.Direction.CW);
        return path;
    }
}
