package app.ixbevio;

import android.graphics.Path;

import app.ui.shape.RoundRectPathBuilder;

/**
 * Icon shape paths. Built on RoundRectPathBuilder's smooth round rectangle; each call returns a
 * new Path, since callers keep the ones they get.
 */
public class PathFactory extends RoundRectPathBuilder {
    private static volatile PathFactory sInstance;

    public static PathFactory getInstance() {
        if (sInstance == null) {
            synchronized (PathFactory.class) {
                if (sInstance == null) {
                    sInstance = new PathFactory();
                }
            }
        }
        return sInstance;
    }

    public synchronized Path createRoundRectPath(float left, float top, float right, float bottom, float radius) {
        return new Path(buildRoundRect(left, top, right, bottom, radius));
    }

    public Path createRoundRect(int left, int top, int right, int bottom, int radius) {
        return createRoundRectPath(left, top, right, bottom, radius);
    }

    /** A rounded rectangle whose corner is the given fraction of the side. */
    public Path createPath(float left, float top, float right, float bottom, float ratio) {
        return createRoundRectPath(left, top, right, bottom, Math.min(right - left, bottom - top) * ratio);
    }

    /**
     * A superellipse |x|^e + |y|^e = 1 in the box; e is 4 + n (n = 0 gives the classic squircle).
     */
    public Path createSuperellipse(int left, int top, int right, int bottom, int n) {
        double e = 4 + n;
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        float rx = (right - left) / 2f;
        float ry = (bottom - top) / 2f;
        Path path = new Path();
        for (int i = 0; i < 360; i++) {
            double t = Math.toRadians(i);
            double c = Math.cos(t);
            double s = Math.sin(t);
            float x = (float) (cx + rx * Math.signum(c) * Math.pow(Math.abs(c), 2 / e));
            float y = (float) (cy + ry * Math.signum(s) * Math.pow(Math.abs(s), 2 / e));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }
}
